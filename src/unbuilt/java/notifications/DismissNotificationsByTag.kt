/*
 * A notification action value that holds only a tag string.
 */
package notifications

data class DismissNotificationsByTag(
    val tag: String,
) : NotificationAction
