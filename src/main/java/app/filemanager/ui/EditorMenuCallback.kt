package app.filemanager.ui

/**
 * What a screen that opens the file manager hands it: the dialog tells it when it is ready (the
 * host then applies its filter and title), and each path the user picks (true closes the dialog).
 */
interface EditorMenuCallback {
    fun onFileManagerReady(dialog: FileManagerDialog)

    fun onPathSelected(path: String, relativePath: String): Boolean
}
