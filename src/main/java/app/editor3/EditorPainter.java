/*
 * Paints the gutter and overlays onto the editor canvas: the side-region background, the divider
 * next to it, the current-line highlight in both the text area and the gutter, an optional
 * right-margin guide, the line numbers and the overscroll edge glows. drawGutter reads scroll
 * position, widths and feature flags from the CodeEditor on each call. It asks LayoutIndex to map
 * visible text offsets to rows and logical lines. Row tops and bottoms come through the index's
 * caches, which getLineBoundsTop and getLineRect fill on a miss, so the painter and the index
 * share that cached geometry. drawEdgeEffects is independent of drawGutter and can be called on
 * its own.
 */
package app.editor3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.EdgeEffect;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import lines.LineSpan;
import lines.SpanPosition;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * Performs custom visual rendering of the gutter panel.
 * Handles line numbers, line highlights, and sticky header effects.
 */

public final class EditorPainter {
    /**
     * Shared paint for every filled rectangle; its colour is set right before each fill, so no
     * caller may rely on the colour left by an earlier one.
     */
    public final Paint fillPaint;
    /**
     * Takes the editor's text size once, in the constructor; later size changes are not picked up
     * here.
     */
    public final Paint monospacePaint;

    public final CodeEditor editor;
    public final LayoutIndex layout;

    /**
     * Line-number paint; its alignment and colour are reset on every drawGutter call from the
     * alignment mode and layout direction.
     */
    public final Paint textPaint;
    /**
     * Character offset of the first visible text, refreshed at the start of each drawGutter; -1
     * until the first draw.
     */
    public int firstVisibleIndex = -1;

    public int lastVisibleIndex = -1;
    public final ArrayList pendingSpans;
    /**
     * Editor text size read on the first sticky-number computation; zero means not read yet.
     */
    public float cachedTextSize = 0.0F;

    /**
     * Half of the editor's extra line spacing, computed lazily; zero doubles as "not computed", so
     * with no extra spacing it is re-read on every call.
     */
    public float halfLineSpacing = 0.0F;

    public final int lineNumberColor = Color.parseColor("#bf6e7885");

    /**
     * Same colour as lineNumberColor, so the cursor's line number looks like every other number.
     */
    public final int activeLineNumberColor = lineNumberColor;
    /**
     * Translucent fill used for the current-line highlight in both the text area and the gutter.
     */
    public final int currentLineColor = Color.parseColor("#26757d85");

    public final int gutterDividerColor = Color.parseColor("#26757d85");

    public final int sideRegionColor = Color.parseColor("#80232423");

    public float unusedOffset = 0.0F;
    /**
     * Distance from scrollY to the baseline of a pinned (sticky) line number, computed once from
     * font metrics; zero marks it as not computed.
     */
    public float wrapIndent = 0.0F;

    /**
     * Both text paints copy size and typeface from the editor at construction time.
     */
    public EditorPainter(CodeEditor codeEditor, LayoutIndex layoutIndex) {
        this.editor = codeEditor;
        this.layout = layoutIndex;

        Paint fillPaint = new Paint();
      
        fillPaint.setAntiAlias(true);
        Paint.Style style = Paint.Style.FILL;
        fillPaint.setStyle(style);

        this.fillPaint = fillPaint;
        Paint textPaint = new Paint();
        
        textPaint.setStyle(style);
        textPaint.setTextSize(codeEditor.getTextSize());
        textPaint.setTypeface(codeEditor.getTypeface());
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);

        this.textPaint = textPaint;
        Paint monospacePaint = new Paint();
        monospacePaint.setTextSize(codeEditor.getTextSize());
        monospacePaint.setTypeface(Typeface.MONOSPACE);
        this.monospacePaint = monospacePaint;
        this.pendingSpans = new ArrayList();
    }

    /**
     * Draws in layer order: background, divider, current-line highlight, right margin, then line
     * numbers, so later layers paint over earlier ones. cursorRow is a 0-based layout row, not a
     * logical line number.
     */
    public final void drawGutter(Canvas canvas, int cursorRow) {
        this.firstVisibleIndex = -1;
        this.lastVisibleIndex = -1;
        CodeEditor codeEditor = this.editor;
        this.firstVisibleIndex = codeEditor.getFirstVisibleTextIndex();
        this.lastVisibleIndex = codeEditor.getLastVisibleTextIndex();

        float regionLeft;
        // In right-to-left layouts the gutter sits at the right edge: with width 1080, gutter 120
        // and scrollX 0 it spans x 960..1080.
        if (codeEditor.isLayoutDirectionLtr()) {
            regionLeft = codeEditor.getScrollX();
        } else {
            int width = codeEditor.getWidth();
            regionLeft = codeEditor.getScrollX() + width - codeEditor.getSideRegionWidth();
        }
        float regionTop = codeEditor.getScrollY();
        float regionRight = codeEditor.getSideRegionWidth() + regionLeft;
        float regionBottom = codeEditor.getMeasuredHeight() + codeEditor.getScrollY();
        RectF rectF = new RectF(regionLeft, regionTop, regionRight, regionBottom);
        fillRect(canvas, sideRegionColor, rectF);

        // The divider is skipped when the gutter has zero width; in right-to-left layouts it sits
        // just left of the gutter.
        if (codeEditor.getSideRegionWidth() != 0.0F) {
            float dividerLeft;
            if (codeEditor.isLayoutDirectionLtr()) {
                float scrollX = codeEditor.getScrollX();
                dividerLeft = codeEditor.getSideRegionWidth() + scrollX;
            } else {
                int width = codeEditor.getWidth();
                dividerLeft = codeEditor.getScrollX() + width - codeEditor.getSideRegionWidth() - codeEditor.getDividerWidth();
            }
            float dividerTop = codeEditor.getScrollY();
            float dividerRight = codeEditor.getDividerWidth() + dividerLeft;
            float dividerBottom = codeEditor.getHeight() + codeEditor.getScrollY();
            RectF dividerRect = new RectF(dividerLeft, dividerTop, dividerRight, dividerBottom);
            fillRect(canvas, gutterDividerColor, dividerRect);
        }

        if (codeEditor.lineHighlightEnabled) {
            boolean lineNumberEnabledFlag = codeEditor.lineNumberEnabled;
            // The cursor row is mapped to its logical line, and that line's span gives the first
            // and last wrapped rows used below.
            LineSpan rowSpan = this.layout.rowAt(this.layout.lineForRow(cursorRow));
            boolean lastLine = codeEditor.getRowCount() - 1 == cursorRow;
            Rect lineRect = getLineRect(cursorRow);
            if (codeEditor.lineNumberEnabled) {
                SpanPosition spanPositionVar = rowSpan.end;
            }
            // The rect grows upward by half the line spacing, and its bottom moves up by the same
            // amount except on the last row, where it moves down instead. With spacing 8: top -4,
            // bottom -4, or bottom +4 on the last row.
            lineRect.top = (int) (lineRect.top - getHalfLineSpacing());
            lineRect.bottom = (int) (lineRect.bottom - (lastLine ? -getHalfLineSpacing() : getHalfLineSpacing()));

            float sideRegionWidth = codeEditor.getSideRegionWidth();

            int width = codeEditor.getWidth();
            // The text-area highlight starts after the gutter in left-to-right layouts and at 0 in
            // right-to-left ones; its width is the view width minus the gutter.
            lineRect.left = (int) ((codeEditor.isLayoutDirectionLtr() ? sideRegionWidth : 0.0F) + codeEditor.getScrollX());
            lineRect.right = lineRect.left + ((int) (width - sideRegionWidth));

            if (currentLineColor != 0) {
                this.fillPaint.setColor(currentLineColor);                  
                canvas.drawRect(lineRect, this.fillPaint);
            }
            // With line numbers on, the whole gutter cell is filled, covering every wrapped row of
            // the line when highlightAllRowsForCurrentLine is set and only the cursor row
            // otherwise. Without line numbers, only a divider-wide strip beside the gutter is
            // drawn, and only for a line that wraps over more than one row.
            if (codeEditor.lineNumberHighlightEnabled) {
                if (lineNumberEnabledFlag) {
                    boolean spanOnLastRow = (codeEditor.getRowCount() - 1) == rowSpan.end.row;
                    float left = codeEditor.getScrollX() +
                            (codeEditor.isLayoutDirectionLtr() ?
                                    0F :
                                    codeEditor.getWidth() - codeEditor.getSideRegionWidth());
                    int startRow = codeEditor.highlightAllRowsForCurrentLine ? rowSpan.start.row : cursorRow;
                    int endRow = codeEditor.highlightAllRowsForCurrentLine ? rowSpan.end.row : cursorRow;

                    float top = this.layout.lineTop(startRow) - getHalfLineSpacing();
                    float right = left + codeEditor.getSideRegionWidth();
                    float bottom = this.layout.lineBottom(endRow);

                    RectF cellsRect = new RectF(left, top, right, (bottom - ((spanOnLastRow) ? (-getHalfLineSpacing()) : getHalfLineSpacing())));
                    fillRect(canvas, currentLineColor, cellsRect);
                } else {
                    // A line whose span runs from row 3 to row 5 gives 3 rows, so its strip is
                    // drawn.
                    int spanRows = (rowSpan.end.row - rowSpan.start.row) + 1;
                    if (spanRows > 1) {
                        boolean spanOnLastRow = (codeEditor.getRowCount() - 1) == rowSpan.end.row;
                        float stripLeft = codeEditor.getScrollX() + (codeEditor.isLayoutDirectionLtr()
                                ? codeEditor.getSideRegionWidth()
                                : codeEditor.getWidth() - codeEditor.getSideRegionWidth() - codeEditor.getDividerWidth());
                        float stripTop = this.layout.lineTop(rowSpan.start.row) - getHalfLineSpacing();
                        float stripRight = stripLeft + codeEditor.getDividerWidth();
                        float stripBottom = this.layout.lineBottom(rowSpan.end.row);
                        RectF stripRect = new RectF(stripLeft, stripTop, stripRight, stripBottom - (spanOnLastRow ? (-getHalfLineSpacing()) : getHalfLineSpacing()));
                        fillRect(canvas, currentLineColor, stripRect);
                    }
                }
            }
        }
        // The guide's x is char width × getLengthyLines() + getWidthToTextStart(); with width 10,
        // 80 and 100 that is 900. It is drawn 1dp wide, only when it starts right of the gutter
        // plus divider and ends within scrollX plus the canvas width.
        if (codeEditor.rightMarginEnabled) {
            float marginLeft = (codeEditor.getSingleCharSize() * codeEditor.getLengthyLines()) + codeEditor.getWidthToTextStart();
            float marginRight = marginLeft + codeEditor.dpToPx(1.0F);
            float gutterRight = codeEditor.getScrollX() + codeEditor.getSideRegionWidth();
            if (marginLeft >= codeEditor.getDividerWidth() + gutterRight) {
                int canvasWidth = canvas.getWidth();
                if (marginRight <= codeEditor.getScrollX() + canvasWidth) {
                    this.fillPaint.setColor(Color.parseColor("#40464a"));
                    canvas.drawRect(marginLeft, codeEditor.getScrollY(), marginRight, codeEditor.getScrollY() + canvas.getHeight(), this.fillPaint);
                }
            }
        }
        if (codeEditor.lineNumberEnabled) {
            int editorFirstLineNumber = codeEditor.getEditorFirstLineNumber();
            int firstIndex = this.firstVisibleIndex;
            int lastIndex = this.lastVisibleIndex;
            // Line numbers are offset by the editor's first line number, clamped to at least 1.
            if (editorFirstLineNumber < 1) {
                editorFirstLineNumber = 1;
            }
            int cursorLine = codeEditor.getCursorLineNumber();
            float marginStart;
            // LEFT anchors the text at the start margin; CENTER anchors it at the middle of the
            // number-text width; any other value anchors it at the far edge of that width. The
            // left/right text alignment is flipped for right-to-left layouts.
            switch (codeEditor.getLineNumberAlignment()) {
                case LEFT:
                    marginStart = codeEditor.getLineNumberMarginStart();
                    this.textPaint.setTextAlign(codeEditor.isLayoutDirectionLtr() ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    break;
                case CENTER: {
                    float lineNumberMarginStart = codeEditor.getLineNumberMarginStart();
                    marginStart = codeEditor.getLineNumberTextWidth() / 2.0F + lineNumberMarginStart;
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                }
                default: {
                    float lineNumberMarginStart = codeEditor.getLineNumberMarginStart();
                    marginStart = codeEditor.getLineNumberTextWidth() + lineNumberMarginStart;
                    this.textPaint.setTextAlign(codeEditor.isLayoutDirectionLtr() ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    break;
                }
            }
            // In right-to-left layouts the anchor is mirrored from the view's right edge: width
            // 1080 with marginStart 40 gives 1040 plus scrollX.
            float textX = (!codeEditor.isLayoutDirectionLtr() ? codeEditor.getWidth() - marginStart : marginStart) + codeEditor.getScrollX();
            // Pinning only applies with wrapping on, since only then can a line span several rows.
            boolean sticky = codeEditor.stickyLineNumberEnabled && codeEditor.lineWrapEnabled;
            this.textPaint.setColor(lineNumberColor);
            // Visible offsets become rows and then logical lines, giving the 1-based range of
            // lines to number.
            int start = this.layout.lineForRow(this.layout.rowForOffset(firstIndex));
            int end = this.layout.lineForRow(this.layout.rowForOffset(lastIndex));
            // The index's visibleRows list is reused as the per-frame list of drawn lines, so its
            // contents change on every draw.
            ArrayList drawnRows = this.layout.visibleRows;
            drawnRows.clear();
            int firstRow = start < 1 ? 1 : start;
            int lastRow = end < 1 ? 1 : end;
            if (lastRow > this.layout.rows.size()) {
                lastRow = this.layout.rows.size();
            }
            if (firstRow > lastRow) {
                firstRow = 1;
            }
            if (firstRow == lastRow) {
                drawnRows.add(this.layout.rowAt(firstRow));
            } else {
                drawnRows.addAll(this.layout.rows.subList(firstRow - 1, lastRow));
            }
            ListIterator iterator = drawnRows.listIterator();
            while (iterator.hasNext()) {
                LineSpan currentSpan = (LineSpan) iterator.next();                  
                // The value from getLineBoundsTop is passed to drawText as the y coordinate, which
                // is the text baseline.
                float marginTop = getLineBoundsTop(currentSpan.start.row);
                // The first wrapped line scrolled partly out of view keeps its number pinned at the top.
                if (sticky && (currentSpan.end.row - currentSpan.start.row) + 1 > 1) {
                    // The number is pinned when the line's first row, less a 6dp margin, has
                    // scrolled above scrollY. If the first visible row is the line's last row and
                    // that row has also scrolled up, the number stays on that last row. Otherwise
                    // it is placed at scrollY + wrapIndent. The 6dp is then added back in both
                    // cases.
                    int firstVisibleRow = codeEditor.getFirstVisibleRow();
                    float stickyMargin = codeEditor.dpToPx(6.0F);
                    if (this.layout.lineTop(currentSpan.start.row) - stickyMargin < codeEditor.getScrollY()) {
                        if (firstVisibleRow == currentSpan.end.row && this.layout.lineTop(currentSpan.end.row) - stickyMargin < codeEditor.getScrollY()) {
                            marginTop = getLineBoundsTop(currentSpan.end.row);
                        } else {
                            float scrollY = codeEditor.getScrollY();
                            if (this.wrapIndent == 0.0F) {
                                if (this.cachedTextSize == 0.0F) {
                                    this.cachedTextSize = codeEditor.getTextSize();
                                }
                                // wrapIndent = text size − descent + leading; for text size 40,
                                // descent 10 and leading 0 it is 30.
                                this.wrapIndent = this.cachedTextSize - codeEditor.getPaint().getFontMetrics().descent + codeEditor.getPaint().getFontMetrics().leading;

                            }
                            marginTop = scrollY + this.wrapIndent;
                        }
                        marginTop += stickyMargin;
                    }
                    // Cleared after the first multi-row line is checked, so at most one number is
                    // pinned per frame.
                    sticky = false;
                }
                if (currentSpan.lineNumber == cursorLine) {
                    this.textPaint.setColor(activeLineNumberColor);
                    canvas.drawText(String.valueOf((currentSpan.lineNumber + editorFirstLineNumber) - 1), textX, marginTop, this.textPaint);
                    this.textPaint.setColor(lineNumberColor);
                } else {
                    canvas.drawText(String.valueOf((currentSpan.lineNumber + editorFirstLineNumber) - 1), textX, marginTop, this.textPaint);
                }
            }
        }
    }

    /**
     * A colour of 0, which is fully transparent, skips the draw entirely.
     */
    public final void fillRect(Canvas canvas, int color, RectF rectF) {
        if (color != 0) {
            this.fillPaint.setColor(color);
            canvas.drawRect(rectF, this.fillPaint);
        }
    }

    /**
     * On a miss, one getLineBounds call fills four index caches for the row: the returned value,
     * the rect, the top and the bottom. lineTopCache is also written by LayoutIndex.lineTop from a
     * different source, and whichever runs first keeps its value for that row. A failure is
     * printed, 0 is returned and nothing is cached.
     */
    public final int getLineBoundsTop(int row) {
        SparseIntArray sparseIntArray = layout.lineBoundsCache;
        int cached = sparseIntArray.get(row, -1);
        if (cached != -1) {
            return cached;
        }
        try {
            Rect rect = new Rect();
            int lineBounds = layout.editor.getLineBounds(row, rect);
            sparseIntArray.put(row, lineBounds);
            layout.lineRectCache.put(row, new RectF(rect.left, rect.top, rect.right, rect.bottom));
            layout.lineTopCache.put(row, rect.top);
            layout.lineBottomCache.put(row, rect.bottom);
            return lineBounds;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns a new Rect on every call, so callers such as drawGutter may change it freely. A miss
     * fills only the rect and bounds caches; a failure returns an empty Rect that is not cached.
     */
    public final Rect getLineRect(int row) {
        SparseArray sparseArray = layout.lineRectCache;
        RectF rectF = (RectF) sparseArray.get(row);
        if (rectF != null) {
            return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
        try {
            Rect rect = new Rect();
            int lineBounds = layout.editor.getLineBounds(row, rect);
            sparseArray.put(row, new RectF(rect.left, rect.top, rect.right, rect.bottom));
            layout.lineBoundsCache.put(row, lineBounds);
            return rect;
        } catch (Exception e) {
            e.printStackTrace();
            return new Rect();
        }
    }

    public final float getHalfLineSpacing() {
        if (this.halfLineSpacing == 0.0F) {
            this.halfLineSpacing = this.editor.getLineSpacingExtra() / 2.0F;
        }
        return this.halfLineSpacing;
    }

    /**
     * Each save/restoreToCount pair keeps the glow's translate and rotate from leaking into later
     * drawing. A true result from draw means the glow is still animating, so another frame is
     * requested.
     */
    public final void drawEdgeEffects(Canvas canvas) {
        CodeEditor codeEditor = this.editor;
        if (codeEditor.displayEdgeEffects) {
            EdgeEffect topEdge = codeEditor.getEdgeEffectTop();
            EdgeEffect bottomEdge = codeEditor.getEdgeEffectBottom();
            if (!topEdge.isFinished()) {
                float scrollY = codeEditor.getScrollY();
                int saved = canvas.save();
                // The top glow is drawn at scrollX and at min(0, scrollY), so it stays at the
                // content top while overscrolled upward.
                canvas.translate(codeEditor.getScrollX(), Math.min(0.0f, scrollY));
                if (topEdge.draw(canvas)) {
                    codeEditor.postInvalidateOnAnimation();
                }
                canvas.restoreToCount(saved);
            }
            if (!bottomEdge.isFinished()) {
                float scrollY = codeEditor.getScrollY();
                int saved = canvas.save();
                float width = codeEditor.getWidth();
                float height = codeEditor.getHeight();
                // Translating by −width + scrollX and then rotating 180° about (width, 0) maps x
                // 0..width onto scrollX + width..scrollX. Together with the vertical shift, this
                // places the flipped glow at the bottom edge, growing upward.
                canvas.translate((-width) + codeEditor.getScrollX(), Math.max(codeEditor.getMaxScrollRangeY(), scrollY) + height);
                canvas.rotate(180.0f, width, 0.0f);
                if (bottomEdge.draw(canvas)) {
                    codeEditor.postInvalidateOnAnimation();
                }
                canvas.restoreToCount(saved);
            }
        }
    }

}
