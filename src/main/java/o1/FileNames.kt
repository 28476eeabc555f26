/*
 * The temp name adds .part: dragons.mcpack becomes dragons.mcpack.part beside it.
 */
package o1

import java.io.File

object FileNames
{
    /** Where a download writes until the file is complete. */
    fun tempPath(dirPath: String, fileName: String): String = File(dirPath, "$fileName.part").path
}
