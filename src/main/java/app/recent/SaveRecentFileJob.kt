package app.recent

import app.host.RecentProjectsHost
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * The caller suspends until DeleteRecentCoroutine finishes for filePath.
 */
internal class SaveRecentFileJob(
    private val repository: RecentProjectsHost,
    private val filePath: String
) {

    suspend fun run(){

        // Finish the work even if the caller gets cancelled
        withContext(NonCancellable) {
            DeleteRecentCoroutine(repository, filePath).invoke(this) }

    }

}
