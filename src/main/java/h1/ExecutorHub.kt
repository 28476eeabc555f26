/*
 * One shared ExecutorHub holds the download executors. mainThreadExecutor posts work to the main
 * looper through a new Handler each time, and backgroundExecutor is a cached pool that reuses idle
 * threads.
 */
package h1

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class DefaultExecutors
{
    val mainThreadExecutor = Executor { Handler(Looper.getMainLooper()).post(it) }
    val backgroundExecutor: ExecutorService = Executors.newCachedThreadPool()
}

/**
 * The executors that downloads run on.
 */
class ExecutorHub private constructor()
{
    val executors = DefaultExecutors()

    companion object
    {
        private val instance = ExecutorHub()

        fun getInstance() = instance
    }
}
