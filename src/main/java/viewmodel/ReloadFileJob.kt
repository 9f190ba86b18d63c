package viewmodel

import app.editor4.EditorViewModel
import app.editor4.TabStateReload
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The tab's file came back (EditorFragment.onResume): it is read again.
 * It is loaded as when the tab starts (a state kept for the tab wins over the file's text).
 * Launched with CoroutineLauncher in the view model's scope.
 */
class ReloadFileJob(
    private val viewModel: EditorViewModel,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        TabStateReload(viewModel)(scope)
    }
}
