package app.misc

import android.content.Context

/**
 * A text for the UI that is resolved against a Context when it is shown: plain text, a string
 * resource, or a format string resource with text arguments.
 */
abstract class UiText {

    fun resolve(context: Context): String = when (this) {
        is PlainText -> text
        is UiTextRes -> context.getString(resId)
        is TextWithArgs -> context.getString(id, *args.map { it.resolve(context) }.toTypedArray())
        else -> toString()
    }
}
