/*
 * When run, it deletes the file at tempPath; File.delete returns false if the file is already
 * gone.
 */
package o1

import java.io.File

/**
 * Drops what the cancelled download downloadId had written.
 */
class StatusUpdate(val downloadId: Int, private val tempPath: String) : Runnable
{
    override fun run()
    {
        File(tempPath).delete()
    }
}
