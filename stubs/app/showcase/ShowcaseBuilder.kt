package app.showcase

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.showcase.callback.ShowcaseEvents

/**
 * Stands in for the guide/showcase tooltip library: shows a title and a text in a popup next to
 * the target view; a tap dismisses it and tells dismissListener.
 */
class ShowcaseBuilder(private val context: Context, private val target: View) {
    @JvmField var gravity = 0
    @JvmField var dismissType = 0
    @JvmField var dismissListener: ShowcaseEvents? = null
    private var title: String? = null
    private var contentText: String? = null
    private var titleTextSize = 16
    private var contentTextSize = 14

    fun setTitle(title: String) { this.title = title }

    fun setContentText(text: String) { contentText = text }

    fun setTitleTextSize(size: Int) { titleTextSize = size }

    fun setContentTextSize(size: Int) { contentTextSize = size }

    fun show(): PopupWindow {
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.setBackgroundColor(Color.parseColor("#EE263238"))
        box.setPadding(24, 16, 24, 16)
        for ((text, size) in listOf(title to titleTextSize, contentText to contentTextSize)) {
            if (text == null) continue
            val view = TextView(context)
            view.text = text
            view.textSize = size.toFloat()
            view.setTextColor(Color.WHITE)
            box.addView(view)
        }
        val popup = PopupWindow(box, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true)
        popup.setOnDismissListener { dismissListener?.onDismiss() }
        box.setOnClickListener { popup.dismiss() }
        popup.showAsDropDown(target)
        return popup
    }
}
