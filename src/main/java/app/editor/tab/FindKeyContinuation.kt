/*
 * After loading, returns the first tab id whose path matches filePath ignoring case, or null if
 * none does.
 */
package app.editor.tab

import kotlinx.coroutines.sync.withLock

internal suspend fun TabRegistry.findKey(filePath: String): String? {
    awaitLoad()
    mutex.withLock {
        return entries.entries.firstOrNull { it.value.equals(filePath, ignoreCase = true) }?.key
    }
}
