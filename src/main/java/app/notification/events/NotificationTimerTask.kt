package app.notification.events

import android.os.Handler
import android.os.Looper
import app.notification.Notification
import app.notification.center.NotificationCenter
import java.util.TimerTask

/**
 * Fires when an auto-dismissing notice's duration is over: the notice is taken away on the main
 * thread, which also cancels its timer.
 */
class NotificationTimerTask(
    private val center: NotificationCenter,
    private val notification: Notification
) : TimerTask() {

    override fun run() {
        Handler(Looper.getMainLooper()).post { center.dismiss(notification) }
    }
}
