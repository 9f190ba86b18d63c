package app.editor5

/**
 * One row of the leave-editor dialog: a tab whose file is not saved. extraInfo is the tab's file
 * path, null for a tab that has none.
 */
data class UnsavedTabItem(val tabId: String, val name: String, val extraInfo: String?)
