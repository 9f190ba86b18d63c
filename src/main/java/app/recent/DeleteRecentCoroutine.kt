/*
 * Packages the deletion of one recent file as a suspend function object.
 */
package app.recent

import app.host.RecentProjectsHost
import kotlinx.coroutines.CoroutineScope

class DeleteRecentCoroutine(
    private val host: RecentProjectsHost,
    private val filePath: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Needs host.store to be a RecentProjectsStore; remove logs database errors instead of
     * throwing them, but cancellation is rethrown.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        (host.store as RecentProjectsStore).remove(filePath)
    }
}
