package app.fileaccess

import android.content.Context
import app.editor2.EditorFile
import com.gartera.trebedit.TrebEditApp

/**
 * Takes a file that an editor tab opened (TabFileImporter): it goes into the recent files list.
 */
class FileOpenHandler(private val context: Context) {

    suspend fun handle(file: EditorFile) {
        (context.applicationContext as TrebEditApp).getFileManager().upsert(file.getName()!!, file.path, "")
    }
}
