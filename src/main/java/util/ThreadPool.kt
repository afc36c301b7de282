package util

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Background threads shared by the app's loads and downloads.
 */
object ThreadPool {
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }
}
