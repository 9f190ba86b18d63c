/*
 * Runs one of the tab's notice actions, picked by id, on the given view model: 0 creates the
 * missing file, 1 asks for access to the file, 2 asks for storage permission, 3 reloads the file,
 * and any other id clears the error.
 */
package app.editor4

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.events.ClearError
import app.events.RequestFileAccess
import app.events.StoragePermissionEvent
import kotlinx.coroutines.launch

class EditorAction(
    private val viewModel: EditorViewModel,
    private val id: Int
) : () -> Unit {

    override fun invoke() {
        when (id) {
            0 -> viewModel.createMissingFile()
            1 -> viewModel.sendEvent(RequestFileAccess(Uri.parse(viewModel.tabItem.path)))
            2 -> viewModel.sendEvent(StoragePermissionEvent(0))
            // reloadFile suspends, so it runs in a coroutine that ends when the view model is
            // cleared.
            3 -> viewModel.viewModelScope.launch {
                reloadFile(viewModel)
            }
            else -> viewModel.sendEvent(ClearError)
        }
    }
}
