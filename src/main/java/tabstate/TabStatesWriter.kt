/*
 * Runs a TabStatesSaveBlock for the same store and tabs inside withContext(t0_2.c), so the save
 * passes through t0_2.c and then O_2.b.
 */
package tabstate

import C7.t0_2
import app.ads.proto.EditorTabStore
import com.gartera.trebedit.ide.tabs.model.EditorTabItem as EditorTab
import kotlinx.coroutines.withContext

class TabStatesWriter(
    private val storage: EditorTabStore,
    private val files: List<EditorTab>,
) {
    suspend operator fun invoke() = withContext(t0_2.c) {
        TabStatesSaveBlock(
            storage, files
        )()
    }
}
