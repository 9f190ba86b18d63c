package app.notification.events

import app.notification.Notification

/** A notice was added (NotificationCenter.messages). */
data class NotificationShown(val notification: Notification)
