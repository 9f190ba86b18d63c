package app.notification.center

import app.notification.Notification
import app.notification.events.DismissNotification
import common.NotificationLiveData
import events.SingleLiveEvent
import java.util.Timer
import kotlinx.coroutines.CoroutineScope

/**
 * The notices of one editor tab: notices is the list shown (a new list on each change), messages
 * tells once of each notice added or taken away, timers holds the timer of each auto-dismissing
 * notice. EditorViewModel.postNotification adds to it.
 */
class NotificationCenter(val scope: CoroutineScope) {

    val notices = NotificationLiveData()

    val messages = SingleLiveEvent<Any?>(0)

    val timers = HashMap<Notification, Timer>()

    fun isShowing(tag: String): Boolean = notices.value.orEmpty().any { it.tag == tag }

    /** Takes away every notice with this tag. */
    fun dismiss(tag: String) {
        val current = notices.value.orEmpty()
        val removed = current.filter { it.tag == tag }
        if (removed.isEmpty()) return
        removed.forEach { timers.remove(it)?.cancel() }
        notices.set(current - removed.toSet(), false)
        messages.value = DismissNotification(tag)
    }

    /** Takes away this one notice. */
    fun dismiss(notification: Notification) {
        timers.remove(notification)?.cancel()
        val current = notices.value.orEmpty()
        if (notification in current) {
            notices.set(current - notification, false)
        }
    }
}
