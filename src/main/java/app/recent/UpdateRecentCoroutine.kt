/*
 * Packages a lastUpdated bump for one recent file as a suspend function object.
 */
package app.recent

import app.host.RecentProjectsHost
import kotlinx.coroutines.CoroutineScope

class UpdateRecentCoroutine(
    private val host: RecentProjectsHost,
    private val fileName: String,
    private val filePath: String,
    private val fullRelativePath: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Unlike the upsert and delete wrappers, this call does not catch database errors from
     * updateLastUpdated, so they reach the caller.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (host.store as RecentProjectsStore).updateLastUpdated(fileName, filePath, fullRelativePath)
    }
}
