/*
 * Runs RenameRecentCoroutine through withContext with t0_2.c, so the rename runs there and not
 * directly in the caller's context.
 */
package app.recent

import C7.t0_2
import app.host.RecentProjectsHost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class RenameRecentInContextCoroutine(
    private val host: RecentProjectsHost,
    private val oldPath: String,
    private val newPath: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Suspends until the rename finishes. The scope argument is not passed on, because withContext
     * supplies its own scope to the wrapped call.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(
            t0_2.c,
            RenameRecentCoroutine(
                host = host,
                oldPath = oldPath,
                newPath = newPath,
            ),
        )
    }
}
