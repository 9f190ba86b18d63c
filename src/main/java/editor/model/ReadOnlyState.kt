package editor.model

/**
 * Whether the undo history has a step to go back to and a step to go forward to.
 */
data class ReadOnlyState(val canUndo: Boolean, val canRedo: Boolean)
