/*
 * Spannable factory building an UndoEditable over the source text, with two new SpanSets per call.
 */
package app.editor3

import android.text.Spannable
import app.serial.internal.SpanSet
import editable.UndoEditable

internal class UndoSpannableFactory() : Spannable.Factory() {

    override fun newSpannable(source: CharSequence): Spannable {
        return UndoEditable(source, SpanSet(), SpanSet())
    }
}
