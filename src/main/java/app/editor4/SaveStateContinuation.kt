/*
 * Runs the view model's debounced save for the one editor state captured at construction; the
 * scope argument goes unused.
 */
package app.editor4

import editor.state.EditorState
import kotlinx.coroutines.CoroutineScope

internal class SaveStateContinuation(val viewModel: EditorViewModel, val textState: EditorState)
    {

        suspend operator fun invoke(scope: CoroutineScope){
            viewModel.debounceSave(textState)
        }
    }
