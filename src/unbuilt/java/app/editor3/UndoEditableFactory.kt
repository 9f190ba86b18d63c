/*
 * Editable factory handing out UndoEditable instances over the source text, each with two new
 * SpanSets.
 */
package app.editor3

import android.text.Editable
import app.serial.internal.SpanSet
import editable.UndoEditable

class UndoEditableFactory : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        return UndoEditable(source, SpanSet(), SpanSet())
    }
}
