/*
 * Saves the state's active tabs through its store on the IO dispatcher; the caller suspends until
 * the save returns.
 */
package app.editor.tab

import app.editorstate.EditorTabState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TabStateSaveJob(private val state: EditorTabState) {

    suspend fun run() {
        withContext(Dispatchers.IO) {
            state.store.saveTabs(state.activeTabs)
        }
    }
}
