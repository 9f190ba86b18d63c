/*
 * A notification action that carries one EditorFile and prints itself as ShowNotification.
 */
package notifications

import model.EditorFile

data class ShowNotificationAction(
    val notification: EditorFile,
) : NotificationAction {
    override fun toString(): String = "ShowNotification(notification=$notification)"
}
