/*
 * Reports CANCELLED to the task's callback; DownloadTask reports nothing itself once status is 5.
 */
package n1

import app.state.StateEvent
import l1.DownloadTask

/**
 * Tells a cancelled download's callback, on the main thread, that it was cancelled.
 */
class CancelDownload(private val task: DownloadTask) : Runnable
{
    override fun run()
    {
        task.callback.onDetached(StateEvent.CANCELLED)
    }
}
