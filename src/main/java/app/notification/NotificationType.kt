package app.notification

/** How a notice in the editor tab is marked. */
enum class NotificationType {
    INFO,
    WARNING,
    ERROR
}
