package viewmodel

import app.editor4.EditorViewModel
import app.editor4.textStateJob
import editor.state.EditorState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The tab's file was renamed: its text is written to the file at the new path.
 * Launched with CoroutineLauncher in the view model's saveScope.
 */
class RenameSaveJob(
    private val viewModel: EditorViewModel,
    private val editorState: EditorState,
    completion: Continuation<Any?>?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.textStateJob(editorState)
    }
}
