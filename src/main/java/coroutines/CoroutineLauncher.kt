package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts a job on a scope (kotlinx's launch in its shrunk, Java-callable form). defaults holds
 * a bit for each argument left out: 1 the context (none is added), 2 the start (DEFAULT).
 */
object CoroutineLauncher {

    @JvmStatic
    fun launch(
        scope: CoroutineScope,
        context: CoroutineContext?,
        block: suspend (CoroutineScope) -> Unit,
        defaults: Int
    ): Job {
        val jobContext = if (defaults and 1 != 0 || context == null) EmptyCoroutineContext else context
        return scope.launch(jobContext, CoroutineStart.DEFAULT) { block(this) }
    }
}
