/*
 * Packages a recent-file path rename as a suspend function object.
 */
package app.recent

import app.host.RecentProjectsHost
import kotlinx.coroutines.CoroutineScope

class RenameRecentCoroutine(
    private val host: RecentProjectsHost,
    private val oldPath: String,
    private val newPath: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Moves rows at oldPath or below it: with oldPath "/a/b" and newPath "/x", the stored "/a/b/c"
     * becomes "/x/c".
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (host.store as RecentProjectsStore).renameFilePaths(oldPath, newPath)
    }
}
