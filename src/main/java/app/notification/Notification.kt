package app.notification

import app.misc.UiText
import notifications.NotificationAction

/**
 * A notice shown above the editor (EditorViewModel.notificationManager.notices). tag names it,
 * so that it can be looked up and dismissed; an autoDismiss notice goes away after duration.
 */
data class Notification(
    val title: UiText,
    val message: UiText? = null,
    val actions: List<NotificationAction> = emptyList(),
    val autoDismiss: Boolean = true,
    val type: NotificationType = NotificationType.INFO,
    val tag: String? = null,
    val duration: NotificationDuration = NotificationDuration(4000L)
)
