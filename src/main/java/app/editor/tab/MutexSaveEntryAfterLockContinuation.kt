/*
 * Waits for loading, then updates and persists under the lock; NonCancellable keeps cancellation
 * from separating the map change from the write.
 */
package app.editor.tab

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun TabRegistry.saveEntryAfterLoad(tabId: String, filePath: String) {
    awaitLoad()
    mutex.withLock {
        withContext(NonCancellable) {
            entries[tabId] = filePath
            persistTabIds()
        }
    }
}
