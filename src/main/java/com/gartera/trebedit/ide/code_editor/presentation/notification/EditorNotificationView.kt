package com.gartera.trebedit.ide.code_editor.presentation.notification

import app.notification.Notification
import notification.NotificationBuilder
import builder.EditorNotificationBuilder
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import callback.EntryCallback

/**
 * A vertically-stacked container for editor notifications.
 */
class EditorNotificationView(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
        // Appearing and layout-change animations stay enabled.
        layoutTransition = LayoutTransition().apply {
            // Removed notifications disappear without an animation
            disableTransitionType(LayoutTransition.DISAPPEARING)
        }
    }

    /** Active notifications, keyed by notification. */
    val notificationViews = LinkedHashMap<Notification, View>()

    /** Returns a new notification builder bound to this view. */
    fun getBuilder(): NotificationBuilder = EditorNotificationBuilder(this, context)

    /**
     * Shows the view model's current notices: views of notices no longer listed are removed
     * (without the dismiss callback: the list already dropped them), new ones are added.
     */
    fun showNotifications(notifications: List<Notification>) {
        for (shown in ArrayList(notificationViews.keys)) {
            if (shown !in notifications) removeView(notificationViews.remove(shown))
        }
        for (notification in notifications) {
            if (!notificationViews.containsKey(notification)) getBuilder().show(notification)
        }
    }

    fun dismissNotification(notification: Notification) {
        // Removing from the map first makes a repeat call, or an unknown file, a no-op that
        // neither touches the layout nor fires the callback.
        val removed = notificationViews.remove(notification)
        if (removed !== null) {
            removeView(removed)
            onNotificationDismissed?.invoke(notification)
        }
    }

    /** Invoked with each notification after its view has been removed. */
    @JvmField
    var onNotificationDismissed: EntryCallback? = null

    fun setOnNotificationDismissed(callback: EntryCallback?) {
        onNotificationDismissed = callback
    }
}
