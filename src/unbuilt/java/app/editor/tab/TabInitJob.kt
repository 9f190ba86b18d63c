/*
 * Runs a TabStateObserver for the fragment and state inside g0_2.i, which is given the fragment.
 */
package app.editor.tab

import androidx.lifecycle.g0_2
import app.editorstate.EditorTabState

class TabInitJob(
    private val fragment: BaseTabFragment,
    private val state: EditorTabState
) {
    suspend fun run() {
        g0_2.i(fragment) {
            TabStateObserver(fragment, state).run()
        }
    }
}
