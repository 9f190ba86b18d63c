/*
 * Asks the tab repository to delete every tab whose id is not in the state's list.
 */
package app.editor.tab

import app.editorstate.EditorTabState

class EditorHost {

    internal suspend fun EditorTabState.deleteTabsExcept() {
        tabRepo.deleteTabsExcept(list.map { it.tabId })
    }
}
