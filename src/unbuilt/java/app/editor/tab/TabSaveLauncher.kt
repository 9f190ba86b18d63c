/*
 * Runs TabStateSaveJob under NonCancellable, so the save finishes even if the calling coroutine is
 * cancelled.
 */
package app.editor.tab

import app.editorstate.EditorTabState
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class TabSaveLauncher(private val tabState: EditorTabState) {

    suspend fun run() {
        withContext(NonCancellable) {
            TabStateSaveJob(tabState).run()
        }
    }
}
