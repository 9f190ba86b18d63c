/*
 * Delegates to UpdateRecentCoroutine through withContext with t0_2.c, passing fileName, filePath
 * and fullRelativePath unchanged.
 */
package app.recent

import C7.t0_2
import app.host.RecentProjectsHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class UpdateRecentInContextCoroutine(
    private val host: RecentProjectsHost,
    private val fileName: String,
    private val filePath: String,
    private val fullRelativePath: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until updateLastUpdated returns, and its database errors come out of withContext to
     * this caller. The list reload it starts runs later in the store's own scope.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(
            t0_2.c,
            UpdateRecentCoroutine(
                host = host,
                fileName = fileName,
                filePath = filePath,
                fullRelativePath = fullRelativePath,
            ),
        )
    }
}
