/*
 * Runs JsSuggestionData on the main dispatcher with the notification store and the arguments given
 * to the collector. The caller is suspended until that run finishes.
 */
package notifications

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.EditorFile
import store.NotificationStore

class NotificationCollector(
    private val dataStore: NotificationStore,
    private val notificationArgs: EditorFile,
) {
    suspend fun collect() {
        withContext(Dispatchers.Main) {
            JsSuggestionData(dataStore, notificationArgs).invoke()
        }
    }
}
