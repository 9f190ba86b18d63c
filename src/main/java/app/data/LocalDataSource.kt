package app.data

import android.content.Context
import app.config.ConfigOption
import crashlytics.CrashlyticsServiceImpl
import java.io.File

/**
 * The app's own file store: files kept by path relative to the app's files dir (the editor's tab
 * ids and tab states live here). TrebEditApp.systemFilesHandler.
 */
class LocalDataSource(
    val context: Context,
    val config: ConfigOption,
    val crashReporter: CrashlyticsServiceImpl
) {
    /** The stored file at this relative path, or null when there is none. */
    fun getFile(path: String): File? = File(context.filesDir, path).takeIf { it.exists() }
}
