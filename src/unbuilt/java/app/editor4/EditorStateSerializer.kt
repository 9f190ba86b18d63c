/*
 * Writes the owner's read-only flag as JSON to a fixed-name state file inside the owner's tab
 * directory. The write task is handed to the file writer's locks, keyed by the path it writes.
 */
package app.editor4

import files.WriteFileTask
import kotlinx.serialization.json.Json
import tabs2.SuggestionResult2
import tabstorage.EducationTab2

class EditorStateSerializer(
    private val owner: EditorViewModel,
) {
    suspend operator fun invoke() {
        val fileStore = owner.fileStore
        val isEditable = owner.canEdit.d() as Boolean?
        val isReadOnly = if (isEditable != null) !isEditable else false
        val state = SuggestionResult2(isReadOnly)
        val jsonString = Json.encodeToString(SuggestionResult2.serializer(), state)
        val tabStorage = fileStore.target as EducationTab2
        val statePath = EducationTab2.tabDirectory(owner.tabId) + "/editor_tab_state.json"
        val fileWriter = tabStorage.fileWriter
        // The lock key and the write target use the same path string.
        fileWriter.locks.runExclusive(statePath, WriteFileTask(fileWriter, statePath, jsonString))
    }
}
