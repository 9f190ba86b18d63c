package app.data

import android.content.Context
import app.config.ConfigOption
import crashlytics.CrashlyticsServiceImpl
import app.misc.AdErrorResult
import app.misc.AdLoadState
import app.misc.AdLoadSuccess
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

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

    /** The text stored at this relative path: AdLoadSuccess(text), or AdErrorResult(error) when it cannot be read. */
    suspend fun readTask(path: String): AdLoadState = withContext(Dispatchers.IO) {
        try {
            AdLoadSuccess(File(context.filesDir, path).readText())
        } catch (e: Exception) {
            AdErrorResult(e)
        }
    }

    /** Stores the map as JSON at this relative path (the TabRegistry's tab ids). */
    suspend fun writeTask(path: String, values: Map<String, String>) = withContext(Dispatchers.IO) {
        val file = File(context.filesDir, path)
        file.parentFile?.mkdirs()
        file.writeText(Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), values))
    }
}
