/*
 * Single callback class whose actionId picks one of three editor reactions: a layout rebuild when
 * line wrap is on, adding selection and state-revision details to an error report, or a full
 * relayout refresh.
 */
package app.editor3

import android.text.Layout
import app.serial.internal.Selection2
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import report.ErrorReport

/**
 * Editor callbacks sharing one class; [actionId] selects which one runs.
 */
class EditorLayoutAction(
    private val editor: CodeEditor,
    private val actionId: Int
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        // The argument is cast to the type the chosen branch needs, so a mismatched argument
        // throws ClassCastException.
        when (actionId) {
            0 -> {
                invoke((t as Layout))
            }
            1 -> {
                invoke((t as ErrorReport))
            }
            else -> onRelayout(t as Layout)
        }
    }

    public fun invoke(layout: Layout) {
        if (this.editor.lineWrapEnabled) {
            this.editor.lineHandler.rebuildLayout(true)
        }
    }

    public fun invoke(report: ErrorReport) {
        report.add(Selection2(this.editor.selectionStart, this.editor.selectionEnd), "selection")
        report.add(this.editor.stateRevision, "set_state_count")
    }

    /**
     * Clears line caches, rebuilds wrapped layout only when the text size differs from the one
     * last recorded, then refreshes line-number digits and recomputes line widths in the editor's
     * lifecycle scope.
     */
    public fun onRelayout(layout: Layout) {
        val lineHandler = this.editor.lineHandler
        lineHandler.clearLineCaches()
        if (lineHandler.editor.lineWrapEnabled && lineHandler.textSize != lineHandler.editor.textSize) {
            lineHandler.rebuildLayout(true)
        }
        this.editor.updateLineNumberDigits(true)
        val lineWidthMaintainer = this.editor.lineWidthMaintainer
        lineWidthMaintainer.fullRecompute(lineWidthMaintainer.editor.lifecycleScope)
    }
}
