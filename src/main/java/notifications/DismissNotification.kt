/*
 * Wraps a single notification, imported under the alias EditorFile, as a data value.
 */
package notifications

import app.notification.Notification as EditorFile

data class DismissNotification(
    val notification: EditorFile,
)
