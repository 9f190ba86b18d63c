package app.notification

/** How long an auto-dismissing notice stays up, in milliseconds. */
open class NotificationDuration(val millis: Long)
