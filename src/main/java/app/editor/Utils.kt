package app.editor

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import android.widget.Toast
import androidx.core.content.FileProvider
import com.gartera.trebedit.R
import java.io.File

/**
 * Opens the app's backup folder in a file manager app.
 */
object Utils {

    /** An empty path (no backup folder) or no app to open it shows a message instead. */
    @JvmStatic
    fun openBackupFolder(context: Context, path: String) {
        if (path.isEmpty()) {
            Toast.makeText(context, context.getString(R.string.backup_folder_unavailable), Toast.LENGTH_SHORT).show()
            return
        }
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, DocumentsContract.Document.MIME_TYPE_DIR)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.no_app_found), Toast.LENGTH_SHORT).show()
        }
    }
}
