/*
 * Hands the text held in the given editor state to the owner's writeContent.
 */
package app.editor4

import editor.state.EditorState

internal class TabTitleLoader(
    private val owner: EditorViewModel,
    private val request: EditorState,
) {
    suspend operator fun invoke() {
        val textContent = request.textState.text
        owner.writeContent(textContent)
    }
}
