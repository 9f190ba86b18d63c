package notifications

import app.misc.UiText

/**
 * A button of a notice: its label, what a press does, and whether it is the notice's main action.
 */
data class NotificationAction(
    val title: UiText,
    val onPressed: () -> Unit,
    val isMajor: Boolean
)
