/*
 * Saves the given editor state through the owner's editor state repository, keyed by the owner's
 * tab id.
 */
package app.editor4

import editor.state.EditorState

internal class TabStateWriter(
    private val owner: EditorViewModel,
    private val request: EditorState,
) {
    suspend operator fun invoke() {
        val stateFile = owner.editorStateRepository
        stateFile.saveState(request, owner.tabId)
    }
}
