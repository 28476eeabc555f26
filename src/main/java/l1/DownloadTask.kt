/*
 * Runs on the background executor. It streams url in 8 KB chunks into the .part file from
 * FileNames and renames that file into place unless the download was cancelled. In every case it
 * leaves TaskRegistry and deletes the temp file. Then, only if status is not 5, it clears
 * AppState's install fields and reports to the callback on the main thread.
 */
package l1

import app.state.AppState
import app.state.DetailsStateCallback
import app.state.StateEvent
import h1.ExecutorHub
import java.io.File
import java.io.IOException
import java.net.URL
import java.util.concurrent.Future
import o1.FileNames

/**
 * Downloads url to a temp file and moves it to dirPath/fileName when complete; status 5 cancels it.
 */
class DownloadTask(
    val downloadId: Int,
    private val url: String,
    val dirPath: String,
    val fileName: String,
    val callback: DetailsStateCallback
) : Runnable
{
    // The copy loop checks this again between reads; volatile makes a write of 5 from another
    // thread visible to it.
    @Volatile
    var status = 0
    var future: Future<*>? = null

    override fun run()
    {
        val temp = File(FileNames.tempPath(dirPath, fileName))
        val loaded = try
        {
            URL(url).openStream().use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var count = input.read(buffer)
                    while (count >= 0 && status != 5)
                    {
                        output.write(buffer, 0, count)
                        count = input.read(buffer)
                    }
                }
            }
            // A failed rename counts as a failed load, as does any IOException.
            status != 5 && temp.renameTo(File(dirPath, fileName))
        } catch (e: IOException)
        {
            false
        } finally
        {
            TaskRegistry.getInstance().tasks.remove(downloadId)
            temp.delete()
        }
        // A cancelled download was already reported by CancelDownload.
        if (status == 5) return
        ExecutorHub.getInstance().executors.mainThreadExecutor.execute {
            AppState.installing = false
            AppState.pendingDownload = null
            if (loaded) callback.onLoaded() else callback.onDetached(StateEvent.FAILED)
        }
    }
}
