/*
 * Loads this tab's saved editor state from editorStateRepository.
 */
package app.editor4

internal suspend fun EditorViewModel.readFileJob(): Any? {
    return editorStateRepository.load(tabId)
}
