package app.recent

import app.data.RecentFilesRepository
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * The caller suspends until DeleteRecentCoroutine finishes for filePath.
 */
internal class SaveRecentFileJob(
    private val repository: RecentFilesRepository,
    private val filePath: String
) {

    suspend fun run(){

        // Finish the work even if the caller gets cancelled
        withContext(NonCancellable) {
            DeleteRecentCoroutine(repository, filePath).run() }

    }

}
