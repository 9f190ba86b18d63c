/*
 * Applies one text change to the line handler's row spans after layout, using the change's start,
 * removed and inserted counts and the row range estimated by the text watcher. It marks the
 * handler busy so overlapping runs return early, and falls back to a full rebuild when the layout
 * is not ready, a span is missing or the range exceeds the row list. Otherwise it shifts offsets
 * in place or replaces the affected rows with spans rebuilt from the layout.
 */
package app.editor3

import android.text.Layout
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import kotlin.jvm.internal.Ref
import kotlin.math.max
import lines.LineSpan
import lines.SpanPosition

/**
 * Runs after a text change once the editor is laid out and updates the line handler's
 * row spans in place, falling back to a full rebuild when that is not possible.
 */
class LayoutUpdateAction(
    private val editor: CodeEditor,
    private val text: CharSequence,
    private val start: Int,
    private val before: Int,
    private val count: Int,
    private val firstRow: Int,
    private val lastRow: Ref.IntRef
) : (Layout) -> Unit {

    override fun invoke(layout: Layout) {
        val lineHandler = editor.lineHandler
        val lastNewRow = lastRow.element
        if (lineHandler.updating) {
            return
        }
        lineHandler.updating = true
        if (!lineHandler.layoutReady) {
            lineHandler.updating = false
            lineHandler.rebuildLayout(true)
            return
        }
        lineHandler.clearLineCaches()
        lineHandler.clearOffsetCaches()
        // Snapshots hash, row count and length; if all three match the previous snapshot the text
        // counts as unchanged and nothing is done.
        val hashCode = text.toString().hashCode()
        val rowCount = lineHandler.editor.rowCount
        val length = text.length
        val hashBefore = lineHandler.lastTextHash == hashCode
        val oldRowCount = lineHandler.lastRowCount
        val rowsBefore = oldRowCount == rowCount
        val lengthBefore = lineHandler.lastTextLength == length
        // max(0, ...) treats a negative stored row count as zero, e.g. -1 before and 10 now gives
        // rowDelta 10.
        val rowDelta = rowCount - max(0, oldRowCount)
        lineHandler.lastTextHash = hashCode
        lineHandler.lastRowCount = rowCount
        lineHandler.lastTextLength = length
        lineHandler.textSize = lineHandler.editor.textSize
        if (hashBefore && rowsBefore && lengthBefore) {
            lineHandler.updating = false
            return
        }
        val startSpan = lineHandler.rowAt(firstRow)
        if (startSpan == null) {
            lineHandler.updating = false
            lineHandler.rebuildLayout(true)
            return
        }
        // shift is the net character change, e.g. replacing 2 characters with 5 gives +3.
        val shift = count - before
        val rows = lineHandler.rows
        // Fast path for an unchanged row count without wrapping: the starting span's ends grow by
        // shift, and each row from index firstRow onward moves by shift.
        if (rowsBefore && !lineHandler.editor.lineWrapEnabled) {
            val firstPos = startSpan.first
            firstPos.end += shift
            val lastPos = startSpan.last
            lastPos.end += shift
            val startIdx = firstRow
            if (startIdx < rows.size) {
                var j = startIdx
                while (true) {
                    val endSpan = rows[j]
                    val f = endSpan.first
                    f.start += shift
                    f.end += shift
                    val l = endSpan.last
                    l.start += shift
                    l.end += shift
                    if (j == rows.size - 1) {
                        break
                    }
                    ++j
                }
            }
            // An empty row list gets one empty row.
            if (rows.isEmpty()) {
                lineHandler.addEmptyRow()
            }
            lineHandler.updating = false
            lineHandler.layoutReady = true
            return
        }
        val size = rows.size
        if (firstRow > size || lastNewRow > size) {
            lineHandler.updating = false
            lineHandler.rebuildLayout(true)
            return
        }
        val dropFrom = firstRow - 1
        // Removes rows from dropFrom up to lastNewRow, copying the sublist first so removeAll does
        // not read a view of the list it changes.
        rows.removeAll(ArrayList(rows.subList(dropFrom, lastNewRow)))
        val endLine = lineHandler.rowForOffset(start + count)
        var newRowIndex = startSpan.rowIndex
        val newRows = lineHandler.pendingRows
        newRows.clear()
        // Walks layout lines from the starting span's first line, each beginning where the
        // previous ended, recording offsets and closing a span on the last line, without wrapping,
        // or at a separator; it stops after the first span closed at or past the change's end
        // line.
        var current = startSpan.first.row
        var built: LineSpan? = null
        var pendingStart = -1
        while (current < rowCount) {
            if (pendingStart == -1) {
                pendingStart = startSpan.first.start
            }
            val pendingEnd = max(0, lineHandler.editor.layout.getLineEnd(current))
            lineHandler.rowStartOffsets.append(current, pendingStart)
            lineHandler.rowEndOffsets.append(current, pendingEnd)
            if (built == null) {
                built = LineSpan(newRowIndex).apply {
                    first = SpanPosition(current, pendingStart, pendingEnd)
                }
            }
            // A row ends on the last layout line, without wrapping, or at a line separator
            if (current == rowCount - 1 || !lineHandler.editor.lineWrapEnabled ||
                text[pendingEnd - 1] == lineHandler.editor.lineSeparator.value
            ) {
                built.last = SpanPosition(current, pendingStart, pendingEnd)
                newRows.add(built)
                ++newRowIndex
                if (current >= endLine) {
                    break
                }
                built = null
            }
            ++current
            pendingStart = pendingEnd
        }
        // Net rows added: new spans minus removed ones, e.g. firstRow 5 and lastNewRow 6 remove
        // two rows, and three new spans give 3 + 5 - 1 - 6 = 1.
        val rowIndexDelta = newRows.size + firstRow - 1 - lastNewRow
        // Rows after the removed range now start at dropFrom; each is renumbered, moved by
        // rowDelta layout lines and by shift characters.
        for (i in dropFrom until rows.size) {
            val row = rows[i]
            row.rowIndex += rowIndexDelta
            row.first.row += rowDelta
            row.last.row += rowDelta
            row.first.start += shift
            row.first.end += shift
            row.last.start += shift
            row.last.end += shift
        }
        rows.addAll(dropFrom, newRows)
        if (rows.isEmpty()) {
            lineHandler.addEmptyRow()
        }
        lineHandler.finishUpdate()
    }
}
