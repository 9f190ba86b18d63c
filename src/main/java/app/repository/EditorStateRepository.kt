package app.repository

import app.data.LocalDataSource
import app.tabs.TabStateStorageHandler
import app.misc.AdLoadSuccess
import editor.state.EditorState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * Keeps each editor tab's state (text, selection, scroll, undo history) in the app's file store,
 * under tabs/tab_state/<tab id>/, so that a tab comes back as it was left.
 */
class EditorStateRepository(private val fileStore: LocalDataSource) {

    private fun statePath(tabId: String) = TabStateStorageHandler.directoryFor(tabId) + "/editor_state.json"

    /** The state kept for the tab, or null when none is kept or it cannot be read. */
    suspend fun load(tabId: String): EditorState? {
        val result = fileStore.readTask(statePath(tabId))
        if (result !is AdLoadSuccess<*>) return null
        return try {
            Json.decodeFromString(EditorState.serializer(), result.value as String)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun saveState(state: EditorState, tabId: String) = withContext(Dispatchers.IO) {
        val file = File(fileStore.context.filesDir, statePath(tabId))
        file.parentFile?.mkdirs()
        file.writeText(Json.encodeToString(EditorState.serializer(), state))
    }
}
