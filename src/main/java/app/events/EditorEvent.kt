package app.events

/**
 * An event an EditorViewModel posts once to its editor tab (EditorViewModel.fileEvents).
 */
interface EditorEvent
