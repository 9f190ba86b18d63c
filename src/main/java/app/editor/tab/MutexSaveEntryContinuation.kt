/*
 * Updates and persists under the lock without waiting for loading; cancellation cannot stop it
 * between the two steps.
 */
package app.editor.tab

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal suspend fun TabRegistry.saveEntry(tabId: String, filePath: String) {
    mutex.withLock {
        withContext(NonCancellable) {
            entries[tabId] = filePath
            persistTabIds()
        }
    }
}
