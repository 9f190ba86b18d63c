package app.notification.events

/** The notices with this tag were taken away (NotificationCenter.messages). */
data class DismissNotification(val tag: String)
