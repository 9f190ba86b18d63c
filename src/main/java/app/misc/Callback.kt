package app.misc

import app.filemanager.ui.EditorMenuCallback
import app.filemanager.ui.FileManagerDialog

/**
 * The file manager's callback that DispatchingClickListener's kind 0 hands the dialog for a
 * screen (target) with a title (argument): the dialog picks a folder under that title, and a
 * picked folder closes it.
 */
class Callback(val type: Int, val target: Any?, val argument: String) : EditorMenuCallback {
    override fun onFileManagerReady(dialog: FileManagerDialog) {
        dialog.applyFilter(1, argument, null)
    }

    override fun onPathSelected(path: String, relativePath: String): Boolean = true
}
