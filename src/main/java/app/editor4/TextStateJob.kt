/*
 * Writes the editor state's current text and discards the write result.
 */
package app.editor4

import editor.state.EditorState

internal suspend fun EditorViewModel.textStateJob(
    editorState: EditorState
) {
    writeContent(
        content = editorState.textState.text
    )
}
