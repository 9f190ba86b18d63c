package viewmodel

import app.editor4.EditorViewModel
import app.editor4.textStateJob
import editor.state.EditorState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The page is about to run with unsaved changes and auto-save on: its text is written to the file first.
 * Launched with CoroutineLauncher in the view model's saveScope.
 */
class RunSaveJob(
    private val viewModel: EditorViewModel,
    private val editorState: EditorState,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.textStateJob(editorState)
    }
}
