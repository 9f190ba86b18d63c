package notification

import app.notification.Notification

/** Builds the view of one editor notification and shows it in its notices bar. */
interface NotificationBuilder {
    fun show(notification: Notification)
}
