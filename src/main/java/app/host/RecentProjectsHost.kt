package app.host

import app.recent.RenameRecentCoroutine
import app.recent.UpsertRecentCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A screen's handle on the recent projects list: the store (a RecentProjectsStore) and the scope
 * its updates run in. A created file is added to the list; a renamed file or folder keeps its
 * entries under the new path.
 */
class RecentProjectsHost(@JvmField val store: Any, @JvmField val scope: CoroutineScope) {

    fun addFile(fileName: String, filePath: String, fullRelativePath: String) {
        val task = UpsertRecentCoroutine(this, fileName, filePath, fullRelativePath)
        scope.launch { task.invoke(this) }
    }

    fun renameFile(oldPath: String, newName: String, newPath: String) {
        val task = RenameRecentCoroutine(this, oldPath, newPath)
        scope.launch { task.invoke(this) }
    }
}
