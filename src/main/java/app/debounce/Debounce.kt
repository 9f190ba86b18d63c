package app.debounce

import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Runs a block after a quiet time. Calls are told apart by their callback: a call made while the
 * block of an earlier call with an equal callback still waits replaces it (when cancelPrevious),
 * so only the last one runs. The callback gets the block's failure, or null once it ran.
 */
object Debounce {

    private val pending = ConcurrentHashMap<Any, Job>()

    fun run(
        delayMillis: Long,
        cancelPrevious: Boolean,
        scope: CoroutineScope,
        block: suspend () -> Unit,
        callback: (Throwable?) -> Unit
    ): Job {
        if (cancelPrevious) {
            pending.remove(callback)?.cancel()
        }
        val job = scope.launch {
            delay(delayMillis)
            block()
        }
        pending[callback] = job
        job.invokeOnCompletion { cause ->
            pending.remove(callback, job)
            callback(cause)
        }
        return job
    }
}
