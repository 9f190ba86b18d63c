package app.fileaccess

import android.content.Context
import app.editor2.EditorFile
import com.gartera.trebedit.TrebEditApp

/**
 * Takes a file that an editor tab opened (TabFileImporter): it goes into the recent files list.
 */
class FileOpenHandler(private val context: Context) {

    suspend fun handle(file: EditorFile) {
        val store = (context.applicationContext as TrebEditApp).getFileManager()
        // A listed file keeps its row and the project path its save stored there.
        if (!store.containsPath(file.path)) {
            store.upsert(file.getName()!!, file.path, "")
        }
    }
}
