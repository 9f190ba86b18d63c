/*
 * Writes the editor's text, then, only while the view model's scope is still active, passes the
 * write result to HandleOutcome on the main dispatcher; the result is returned either way.
 */
package app.editor4

import app.misc.AdLoadState
import androidx.lifecycle.viewModelScope
import editor.state.EditorState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.processFileStates(
    editorState: EditorState
): AdLoadState {
    val writeResult = writeContent(
        editorState.textState.text
    )

    if (viewModelScope.isActive) {
        withContext(Dispatchers.Main) {
            val handleResult = HandleOutcome(
              this@processFileStates,
              writeResult,
              null
            )
            handleResult.invoke(this, null)
        }
    }
    return writeResult
}
