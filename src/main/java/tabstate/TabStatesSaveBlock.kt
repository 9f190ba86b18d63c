/*
 * Saves a list of editor tabs through EditorTabStore.saveTabStates inside withContext(O_2.b),
 * suspending the caller until the save returns.
 */
package tabstate

import C7.O_2
import app.ads.proto.EditorTabStore
import com.gartera.trebedit.ide.tabs.model.EditorTabItem as EditorTab
import kotlinx.coroutines.withContext

class TabStatesSaveBlock(
    private val storage: EditorTabStore,
    private val files: List<EditorTab>,
) {
    suspend operator fun invoke() = withContext(O_2.b) {
        storage.saveTabStates(files)
    }
}
