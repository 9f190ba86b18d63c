/*
 * Saves the current editor text as pending text and counts failed saves on the view model, handing
 * off to a failure handler once failures pile up.
 */
package app.editor4

import app.misc.Result
import editor.state.EditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal class TextChangeContinuation(val viewModel  : EditorViewModel, val textState : EditorState) {


    suspend operator fun invoke(scope: CoroutineScope) {
        val text = textState.textState.text

        val result = viewModel.savePendingText(text)
        if (result is Result.Failure<*>) {
            // pendingCount is not reset here, so the sixth failure and every one after it sets
            // isSaving and launches another handler.
            viewModel.pendingCount++
            if (viewModel.pendingCount > 5) {
                viewModel.isSaving = true // Set after more than 5 failed saves

                // The handler runs in viewModelScope on the main dispatcher rather than in the
                // scope passed to invoke, so it is not tied to that caller's scope.
                viewModel.viewModelScope.launch(Dispatchers.Main) {
                    SaveFailureHandler(viewModel).invoke(this)
                }
            }
        }
    }


}
