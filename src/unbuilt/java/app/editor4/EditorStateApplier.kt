/*
 * Runs a debounced save of the captured editor state and then saveAndSync with the caller's scope,
 * always in that order.
 */
package app.editor4

import editor.state.EditorState
import kotlinx.coroutines.CoroutineScope

internal class EditorStateApplier(
    private val viewModel: EditorViewModel,
    private val textState : EditorState

)   {
    suspend operator fun invoke(scope: CoroutineScope){
        viewModel.debounceSave(textState)
        viewModel.saveAndSync(textState,scope)
    }
}
