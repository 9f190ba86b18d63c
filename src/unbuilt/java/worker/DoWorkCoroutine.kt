package worker

import androidx.work.CoroutineWorker

/**
 * Runs the worker's work and completes its future with the result or the failure.
 *
 * @param [worker] The [CoroutineWorker] instance.
 */
suspend fun doWorkCoroutine(worker: CoroutineWorker) {
    // Catching Throwable completes the future on any failure, cancellation included, instead of
    // leaving it pending.
    try {
        val result = worker.doWork()
        worker.future.set(result)
    } catch (throwable: Throwable) {
        worker.future.setException(throwable)
    }
}
