/*
 * Calls queryRecent(100) on the caller's dispatcher. It then runs RefreshRecentFileEntries with
 * the resulting recentFiles on the main dispatcher.
 */
package app.recent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshRecentFilesJob(
    private val repository: RecentProjectsStore
) {

    suspend fun run(){
        val mRecentFilesList =
            repository.queryRecent(100)

        withContext(Dispatchers.Main) {
            RefreshRecentFileEntries(repository, mRecentFilesList.recentFiles).run()
        }

    }

}
