/*
 * A registry for the whole process: download numbers tasks from 1 upward with an AtomicInteger and
 * keeps each task's Future on it, and each task removes its own entry.
 */
package l1

import app.state.DetailsStateCallback
import h1.ExecutorHub
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * The downloads that have not ended, by download id.
 */
class TaskRegistry private constructor()
{
    val tasks = ConcurrentHashMap<Int, DownloadTask>()
    private val lastId = AtomicInteger()

    /** Starts downloading url into dirPath/fileName in the background. */
    fun download(url: String, dirPath: String, fileName: String, callback: DetailsStateCallback): DownloadTask
    {
        val task = DownloadTask(lastId.incrementAndGet(), url, dirPath, fileName, callback)
        // The task is put in the map before submit, so a fast task's removal in its finally block
        // cannot run first and leave a stale entry behind.
        tasks[task.downloadId] = task
        task.future = ExecutorHub.getInstance().executors.backgroundExecutor.submit(task)
        return task
    }

    companion object
    {
        private val instance = TaskRegistry()

        fun getInstance() = instance
    }
}
