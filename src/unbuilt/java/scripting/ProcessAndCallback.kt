package scripting

import app.dispatch2.UiEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/**
 * Rewrites the script, then passes the result to callback unless the scope was cancelled
 * meanwhile.
 */
class ProcessAndCallback(private val processor: ScriptProcessor, private val source: String, private val callback: UiEventHandler) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // 2 is the JSON.stringify indent for object arguments.
        val result = processor.processScript(source, 2)
        scope.ensureActive() // stop here if the scope was cancelled in the meantime
        callback.invoke(result)
    }
}
