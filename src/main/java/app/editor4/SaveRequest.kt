package app.editor4

import editor.state.EditorState

/**
 * The editor state the tab hands back after the view model asked for it with StatusEvent(2)
 * (EditorViewModel.pendingSaveRequest; awaitPendingSave waits for it).
 */
data class SaveRequest(val editorState: EditorState)
