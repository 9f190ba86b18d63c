package app.notification

/** A notice with this duration stays until it is dismissed. */
object IndefiniteDuration : NotificationDuration(-1L)
