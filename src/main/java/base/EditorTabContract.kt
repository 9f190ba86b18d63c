package base

/**
 * What an editor tab answers for the file it shows: its path, and the changes made to that file outside the tab.
 */
interface EditorTabContract {
    fun getFilePath(): String

    fun onFileChangedExternally()

    fun onFilePathChanged(oldPath: String?, newPath: String?, relativePath: String?)

    fun onFileRenamed(oldPath: String?, newPath: String?, relativePath: String?)
}
