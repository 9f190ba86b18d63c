/*
 * Loads the tab's stored state, using TabState(false) on any load error, and keeps it in tabState.
 * It then reloads the file with that state and passes the resulting editor state to onFileLoaded.
 */
package app.editor4

import app.misc.AdErrorResult
import app.misc.AdLoadSuccess
import d6.AdNetworkError
import editor.state.EditorState
import tabs2.TabState

internal suspend fun EditorViewModel.tabStateUpdate() {
    val loadTabState = fileStore.loadEditorTabState(tabId)
    val currentTabState = when (loadTabState) {
        is AdLoadSuccess -> {
            loadTabState.value
        }
        is AdErrorResult -> {
            val error = loadTabState.error
            if (error is AdNetworkError) TabState(false) else TabState(false)
        }
    }
    tabState = currentTabState

    val editorState: EditorState = reloadFile(
        wasReloading = !wasRelaunched,
        restoredTabState = tabState.value
    )
    onFileLoaded(editorState)
}
