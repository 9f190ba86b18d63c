package app.mode

/**
 * The editor tab shows a write-protected file. isEditingEnabled is true when the user allowed
 * editing in read-only mode (the text can be changed but not saved to the file).
 */
data class ReadOnlyMode(val isEditingEnabled: Boolean)
