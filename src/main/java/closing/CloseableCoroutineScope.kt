/*
 * Coroutine scope that works as an AutoCloseable: close cancels the Job in its context, and does
 * nothing if the context has none.
 */
package closing

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : AutoCloseable,
    CoroutineScope {

    override fun close() {
        coroutineContext[Job]?.cancel()
    }
}
