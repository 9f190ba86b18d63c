/*
 * Maps the editor's layout rows (visual lines) to logical lines that can wrap over several rows,
 * and memoises row geometry. rebuildLayout walks every layout row and groups consecutive rows into
 * one LineSpan until a row closes the line; it records each row's start and end offsets, and skips
 * the work when text hash, row count and length match the previous build. findLineForOffset and
 * lineForRow binary-search the span list. lineTop, lineBottom and rowForOffset ask the editor's
 * Layout once per key and cache the answer in maps that EditorPainter also reads and fills. Lines
 * are 1-based; rows are 0-based.
 */
package app.editor3;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import lines.LineSpan;
import lines.SpanPosition;

import java.util.ArrayList;
import java.util.Iterator;

public final class LayoutIndex {
    public final CodeEditor editor;
    /**
     * LineSpans in line order, where index i holds line i + 1. Any rebuild that reaches
     * finishUpdate leaves at least one span.
     */
    public final ArrayList rows;
    public final ArrayList listeners;
    /**
     * Refilled by EditorPainter on each draw with the spans whose numbers it paints.
     */
    public final ArrayList visibleRows;
    public final ArrayList pendingRows;
    /**
     * Set while a rebuild runs, so a nested rebuildLayout call returns at once.
     */
    public boolean updating;
    /**
     * Becomes true once a rebuild completes; only then may the unchanged-text shortcut skip a
     * rebuild.
     */
    public boolean layoutReady;
    public final SparseIntArray rowStartCache;
    /**
     * Per-row end offset; a row's start offset is the previous row's end, and 0 for row 0.
     */
    public final SparseIntArray rowEndOffsets;
    public final SparseIntArray rowStartOffsets;
    public final SparseIntArray lineBoundsCache;
    public final SparseIntArray lineTopCache;
    public final SparseIntArray lineBottomCache;
    public final SparseArray lineRectCache;
    public float textSize;
    public int lastTextHash;
    /**
     * lastTextHash, lastRowCount and lastTextLength together fingerprint the text of the last
     * completed build.
     */
    public int lastRowCount;
    public int lastTextLength;
    /**
     * Character offset → layout row, filled by rowForOffset.
     */
    public final SparseIntArray offsetLineCache;
    public final SparseArray rowRectCache;

    public LayoutIndex(CodeEditor codeEditor) {
        this.editor = codeEditor;
        this.rows = new ArrayList();
        this.listeners = new ArrayList();
        this.visibleRows = new ArrayList();
        this.pendingRows = new ArrayList();
        this.lastTextHash = 0;
        this.lastRowCount = -1;
        this.lastTextLength = -1;
        this.rowStartCache = new SparseIntArray(100);
        this.rowEndOffsets = new SparseIntArray(100);
        this.rowStartOffsets = new SparseIntArray(100);
        this.lineBoundsCache = new SparseIntArray(100);
        this.lineTopCache = new SparseIntArray(200);
        this.lineBottomCache = new SparseIntArray(200);
        this.lineRectCache = new SparseArray(100);
        this.offsetLineCache = new SparseIntArray();
        this.rowRectCache = new SparseArray(50);
    }

    public final void addEmptyRow() {
        this.rows.add(new LineSpan(1));
    }

    public final void clearLineCaches() {
        this.lineBoundsCache.clear();
        this.lineBottomCache.clear();
        this.lineTopCache.clear();
        this.lineRectCache.clear();
        this.rowRectCache.clear();
    }

    public final void clearOffsetCaches() {
        this.rowStartCache.clear();
        this.rowEndOffsets.clear();
        this.rowStartOffsets.clear();
        this.offsetLineCache.clear();
    }

    /**
     * An out-of-range number, such as 0, yields a fresh LineSpan(1) instead of throwing.
     */
    public final LineSpan rowAt(int lineNumber) {
        ArrayList arrayList = this.rows;
        if (lineNumber <= arrayList.size() && lineNumber >= 1) {
            return (LineSpan) arrayList.get(lineNumber - 1);
        }
        return new LineSpan(1);
    }

    public final int findLineForOffset(int offset) {
        // Binary search over the rows by character offset; falls back to the layout when nothing matches.
        int lineNumber = -1;
        try {
            LineSpan lineSpan = null;
            ArrayList arrayList = this.rows;
            int size = arrayList.size();
            int lastIndex = size - 1;
            if (arrayList.size() == 0 || offset == 0) {
                lineNumber = 1;
            } else {
                int low = 0;
                int high = lastIndex;
                int steps = 0;
                while (low <= high) {
                    int mid = (low + high) / 2;
                    if (mid < 0) {
                        lineNumber = 1;
                        break;
                    }
                    if (mid > lastIndex) {
                        lineNumber = rowAt(size).lineNumber;
                        break;
                    }
                    lineSpan = (LineSpan) arrayList.get(mid);
                    int startOffset = lineSpan.start.startOffset;
                    // A span matches when start offset ≤ offset < end offset.
                    if (startOffset <= offset && lineSpan.end.endOffset > offset) {
                        lineNumber = lineSpan.lineNumber;
                        break;
                    }
                    if (offset < startOffset) {
                        high = mid - 1;
                    } else {
                        if (offset <= lineSpan.end.endOffset) {
                            lineNumber = Math.min(arrayList.size(), lineSpan.lineNumber + 1);
                            break;
                        }
                        low = mid + 1;
                    }
                    steps++;
                    // Stops after more iterations than there are spans, leaving -1 so the layout
                    // fallback answers.
                    if (steps > arrayList.size()) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            lineNumber = -1;
        }
        return lineNumber != -1 ? lineNumber : lineForRow(rowForOffset(offset));
    }

    public final int lineForRow(int row) {
        if (editor.lineWrapEnabled) {
            ArrayList arrayList = this.rows;
            int size = arrayList.size();
            int lastIndex = size - 1;
            int low = 0;
            int high = lastIndex;
            while (low <= high) {
                int mid = (low + high) / 2;
                if (mid < 0) {
                    break;
                }
                if (mid > lastIndex) {
                    return size;
                }
                LineSpan lineSpan = (LineSpan) arrayList.get(mid);
                int startRow = lineSpan.start.row;
                if (startRow <= row && lineSpan.end.row >= row) {
                    return lineSpan.lineNumber;
                }
                if (startRow > row) {
                    high = mid - 1;
                } else {
                    low = mid + 1;
                }
            }
            return 1;
        }
        return row + 1;
    }

    /**
     * The layout bottom plus the extended top padding, so it is in view coordinates; a failure
     * returns 0 without caching it.
     */
    public final int lineBottom(int row) {
        CodeEditor codeEditor = editor;
        SparseIntArray sparseIntArray = lineBottomCache;
        int cached = sparseIntArray.get(row, -1);
        if (cached != -1) {
            return cached;
        }
        try {
            int bottom = codeEditor.getLayout().getLineBottom(row) + codeEditor.getExtendedPaddingTop();
            sparseIntArray.put(row, bottom);
            return bottom;
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            return 0;
        }
    }

    /**
     * Cached per offset; a Layout failure returns row 0 and is not cached.
     */
    public final int rowForOffset(int offset) {
        SparseIntArray sparseIntArray = offsetLineCache;
        int cached = sparseIntArray.get(offset, -1);
        if (cached != -1) {
            return cached;
        }
        try {
            int row = editor.getLayout().getLineForOffset(offset);
            sparseIntArray.put(offset, row);
            return row;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final int lineTop(int row) {
        CodeEditor codeEditor = editor;
        SparseIntArray sparseIntArray = lineTopCache;
        int cached = sparseIntArray.get(row, -1);
        if (cached != -1) {
            return cached;
        }
        try {
            // Stores the layout top plus the extended top padding; EditorPainter.getLineBoundsTop
            // also writes this cache from getLineBounds.
            int top = codeEditor.getLayout().getLineTop(row) + codeEditor.getExtendedPaddingTop();
            sparseIntArray.put(row, top);
            return top;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void finishUpdate() {
        // Both flags are reset before the listener check, so an exception thrown there still
        // leaves the index unlocked and marked ready.
        this.updating = false;
        this.layoutReady = true;
        Iterator iterator = this.listeners.iterator();
        // No listener type is supported here; any registered entry is rejected.
        if (iterator.hasNext()) {
            iterator.next().getClass();
            throw new ClassCastException();
        }
    }

    /**
     * force rebuilds even when the text fingerprint is unchanged.
     */
    public final void rebuildLayout(boolean force) {
        if (this.updating) {
            return;
        }
        this.updating = true;
        CodeEditor codeEditor = this.editor;
        CharSequence text = codeEditor.getText();
        ArrayList arrayList = this.rows;
        // Empty or null text collapses to a single empty line, and the caches are cleared.
        if (text == null || text.toString().isEmpty()) {
            arrayList.clear();
            clearOffsetCaches();
            clearLineCaches();
            addEmptyRow();
            this.lastTextHash = -1;
            this.lastRowCount = 0;
            this.lastTextLength = 0;
            this.textSize = codeEditor.getTextSize();
            finishUpdate();
            return;
        }
        int hashCode = text.toString().hashCode();
        int rowCount = codeEditor.getRowCount();
        int length = text.length();
        // A non-forced rebuild after a completed one is skipped when hash, row count and length
        // all match.
        if (!force && this.layoutReady) {
            boolean sameHash = this.lastTextHash == hashCode;
            boolean sameRowCount = this.lastRowCount == rowCount;
            boolean sameLength = this.lastTextLength == length;
            if (sameHash && sameRowCount && sameLength) {
                this.updating = false;
                return;
            }
        }
        this.lastTextHash = hashCode;
        this.lastRowCount = rowCount;
        this.lastTextLength = length;
        this.textSize = codeEditor.getTextSize();
        arrayList.clear();
        clearOffsetCaches();
        clearLineCaches();
        // With no Layout yet, rows and caches stay cleared and finishUpdate is not called, so
        // layoutReady keeps its previous value.
        if (codeEditor.getLayout() == null) {
            this.updating = false;
            return;
        }
        int lineNumber = 0;
        LineSpan lineSpan = null;
        int rowStart = -1;
        for (int row = 0; row < rowCount; row++) {
            if (rowStart == -1) {
                rowStart = 0;
            }
            int lineEnd = codeEditor.getLayout().getLineEnd(row);
            this.rowStartOffsets.append(row, rowStart);
            this.rowEndOffsets.append(row, lineEnd);
            if (lineSpan == null) {
                LineSpan lineSpan2 = new LineSpan(lineNumber + 1);
                lineNumber++;
                lineSpan2.start = new SpanPosition(row, rowStart, lineEnd);
                lineSpan = lineSpan2;
            }
            // A span closes on the last row, on every row when wrapping is off, or when the row's
            // last character is the line separator. For "hello world" wrapped into rows 0 and 1,
            // the line ending after row 1, row 0 leaves the span open and row 1 closes it, giving
            // one line over rows 0..1.
            if (row == rowCount - 1 || !codeEditor.lineWrapEnabled || text.charAt(lineEnd - 1) == codeEditor.getLineSeparator().symbol) {
                lineSpan.end = new SpanPosition(row, rowStart, lineEnd);
                arrayList.add(lineSpan);
                lineSpan = null;
            }
            // The next row starts where this one ended.
            rowStart = lineEnd;
           
        }
        // A layout with zero rows still yields one empty line.
        if (arrayList.isEmpty()) {
            addEmptyRow();
        }
        finishUpdate();
    }

}
