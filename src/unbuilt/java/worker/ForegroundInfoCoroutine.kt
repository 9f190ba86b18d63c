package worker

import androidx.work.CoroutineWorker

/**
 * Fetches the worker's foreground info and hands it to the completer's future.
 *
 * @param [completer] Holds the future that receives the foreground info.
 * @param [worker] The [CoroutineWorker] instance.
 */
suspend fun foregroundInfoCoroutine(
    completer: CompleterHolder,
    worker: CoroutineWorker
) {
    // If this throws, the exception reaches the caller and the future is never set.
    val foregroundInfo = worker.getForegroundInfo()
    completer.future.set(foregroundInfo)
}
