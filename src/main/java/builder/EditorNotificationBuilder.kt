package builder

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.notification.Notification
import app.notification.NotificationType
import com.gartera.trebedit.ide.code_editor.presentation.notification.EditorNotificationView
import notification.NotificationBuilder

/**
 * One notice row of the editor's notices bar: the title and message, a button per action, and a
 * close button. An error is red, any other notice amber. Pressing an action runs it and, like the
 * close button, dismisses the notice.
 */
class EditorNotificationBuilder(
    private val view: EditorNotificationView,
    private val context: Context
) : NotificationBuilder {

    override fun show(notification: Notification) {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.setBackgroundColor(if (notification.type == NotificationType.ERROR) Color.rgb(183, 28, 28) else Color.rgb(255, 143, 0))
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        row.setPadding(padding, padding / 2, padding / 2, padding / 2)

        val text = TextView(context)
        val message = notification.message
        text.text = if (message == null) notification.title.resolve(context)
            else notification.title.resolve(context) + "\n" + message.resolve(context)
        text.setTextColor(Color.WHITE)
        row.addView(text, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))

        for (action in notification.actions) {
            val button = Button(context)
            button.text = action.title.resolve(context)
            button.setOnClickListener {
                action.onPressed()
                view.dismissNotification(notification)
            }
            row.addView(button)
        }
        val close = Button(context)
        close.text = "×"
        close.setOnClickListener { view.dismissNotification(notification) }
        row.addView(close)

        view.notificationViews[notification] = row
        view.addView(row)
    }
}
