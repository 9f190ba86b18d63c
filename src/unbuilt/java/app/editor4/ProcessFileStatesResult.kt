/*
 * Pairs an editor state with its saved status and a handleOnlyTextState flag, false by default.
 */
package app.editor4

import editor.state.EditorState

data class ProcessFileStatesResult(
    val editorState: EditorState,
    val isSaved: Boolean,
    val handleOnlyTextState: Boolean = false
)
