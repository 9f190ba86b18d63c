package app.editor3;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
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
    public final Paint fillPaint;
    public final Paint monospacePaint;

    public final CodeEditor editor;
    public final LayoutIndex layout;

    public final Paint textPaint;
    /**
     * Stays -1 until drawGutter reads the visible text range.
     */
    public int firstVisibleIndex = -1;

    public int lastVisibleIndex = -1;
    public final ArrayList pendingSpans;
    /**
     * cachedTextSize, halfLineSpacing and wrapIndent are computed lazily. A value of 0 means not
     * yet computed, and none of them is reset here.
     */
    public float cachedTextSize = 0.0F;

    public float halfLineSpacing = 0.0F;

    public final int lineNumberColor = Color.parseColor("#bf6e7885");

    public final int activeLineNumberColor = lineNumberColor;
    public final int currentLineColor = Color.parseColor("#26757d85");

    public final int gutterDividerColor = Color.parseColor("#26757d85");

    public final int sideRegionColor = Color.parseColor("#80232423");

    public float unusedOffset = 0.0F;
    public float wrapIndent = 0.0F;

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
        Paint.Cap cap = Paint.Cap.ROUND;
        textPaint.setStrokeCap(cap);
        textPaint.setAntiAlias(true);

        this.textPaint = textPaint;
        Paint monospacePaint = new Paint();
        monospacePaint.setTextSize(codeEditor.getTextSize());
        Typeface typeFace = Typeface.MONOSPACE;
        monospacePaint.setTypeface(typeFace);
        this.monospacePaint = monospacePaint;
        new Paint().setAntiAlias(true);
        new Paint().setAntiAlias(true);
        new Path();
        this.pendingSpans = new ArrayList();
    }

    /**
     * Draws in scrolled canvas coordinates, so every rectangle adds scrollX or scrollY to stay
     * fixed in the viewport. Order matters, because later fills paint over the gutter background.
     * cursorRow is a 0-based layout row.
     */
    public final void drawGutter(Canvas canvas, int cursorRow) {
        this.firstVisibleIndex = -1;
        this.lastVisibleIndex = -1;
        CodeEditor codeEditor = this.editor;
        this.firstVisibleIndex = codeEditor.getFirstVisibleTextIndex();
        this.lastVisibleIndex = codeEditor.getLastVisibleTextIndex();

        float regionLeft;
        // In right-to-left layout the gutter sits at the right edge. With width 1080, gutter 120
        // and scrollX 0, it starts at 960.
        if (codeEditor.isLayoutDirectionLtr()) {
            regionLeft = codeEditor.getScrollX();
        } else {
            int width = codeEditor.getWidth();
            regionLeft = codeEditor.getScrollX() + width - codeEditor.getSideRegionWidth();
        }
        float regionTop = codeEditor.getScrollY();
        float regionRight = codeEditor.getSideRegionWidth() + regionLeft;
        int scrollYValue = codeEditor.getScrollY();
        float measuredheight = codeEditor.getMeasuredHeight() + scrollYValue;
        RectF rectF = new RectF(regionLeft, regionTop, regionRight, measuredheight);
        fillRect(canvas, sideRegionColor, rectF);

        // No divider is drawn for a zero-width gutter. In right-to-left layout the divider sits
        // just left of the gutter.
        if (codeEditor.getSideRegionWidth() != 0.0F) {
            float dividerLeft;
            if (codeEditor.isLayoutDirectionLtr()) {
                float scrollxVar = codeEditor.getScrollX();
                dividerLeft = codeEditor.getSideRegionWidth() + scrollxVar;
            } else {
                int widthVar = codeEditor.getWidth();
                dividerLeft = codeEditor.getScrollX() + widthVar - codeEditor.getSideRegionWidth() - codeEditor.getDividerWidth();
            }
            float dividerTop = codeEditor.getScrollY();
            float dividerRight = codeEditor.getDividerWidth() + dividerLeft;
            int scrollYValue2 = codeEditor.getScrollY();
            float dividerBottom = codeEditor.getHeight() + scrollYValue2;
            RectF rectF4 = new RectF(dividerLeft, dividerTop, dividerRight, dividerBottom);
            fillRect(canvas, gutterDividerColor, rectF4);
        }

        if (codeEditor.lineHighlightEnabled) {
            boolean lineNumberEnabledFlag = codeEditor.lineNumberEnabled;
            LineSpan rowSpan = this.layout.rowAt(this.layout.lineForRow(cursorRow));
            boolean lastLine = codeEditor.getRowCount() - 1 == cursorRow;
            Rect lineRect = getLineRect(cursorRow);
            if (codeEditor.lineNumberEnabled) {
                SpanPosition spanPositionVar = rowSpan.end;
            }
            // Moves the band up by half the line spacing extra. The last row's bottom is pushed
            // down instead of pulled up, since no row follows it. With spacing 8 and bounds
            // 100..140 the band is 96..136, or 96..144 on the last row.
            lineRect.top = (int) (lineRect.top - getHalfLineSpacing());
            lineRect.bottom = (int) (lineRect.bottom - (lastLine ? -getHalfLineSpacing() : getHalfLineSpacing()));

            float sideRegionWidth3 = codeEditor.getSideRegionWidth();

            codeEditor.getScrollX();
            int widthVar = codeEditor.getWidth();
            // The band covers only the text area, always view width minus gutter width. It starts
            // after the gutter in left-to-right layout and at the left edge otherwise.
            lineRect.left = (int) ((codeEditor.isLayoutDirectionLtr() ? sideRegionWidth3 : 0.0F) + codeEditor.getScrollX());
            lineRect.right = lineRect.left + ((int) (widthVar - sideRegionWidth3));

            if (currentLineColor != 0) {
                this.fillPaint.setColor(currentLineColor);                  
                canvas.drawRect(lineRect, this.fillPaint);
            }
            // With line numbers, the gutter cells of the cursor row are filled. When
            // highlightAllRowsForCurrentLine is set, every row of its line is filled instead.
            // Without line numbers, a divider-wide strip beside the gutter marks a line only when
            // it wraps over two or more rows.
            if (codeEditor.lineNumberHighlightEnabled) {
                if (lineNumberEnabledFlag) {
                    boolean lastLine2 = (codeEditor.getRowCount() - 1) == rowSpan.end.row;
                    float left = codeEditor.getScrollX() +
                            (codeEditor.isLayoutDirectionLtr() ?
                                    0F :
                                    codeEditor.getWidth() - codeEditor.getSideRegionWidth());
                    int startRowVar = codeEditor.highlightAllRowsForCurrentLine ? rowSpan.start.row : cursorRow;
                    int endRowVar = codeEditor.highlightAllRowsForCurrentLine ? rowSpan.end.row : cursorRow;

                    float top = this.layout.lineTop(startRowVar) - getHalfLineSpacing();
                    float right = left + codeEditor.getSideRegionWidth();
                    float bottom = this.layout.lineBottom(endRowVar);
                    float scrollYValue3 = top;

                    RectF rectF7 = new RectF(left, scrollYValue3, right, (bottom - ((lastLine2) ? (-getHalfLineSpacing()) : getHalfLineSpacing())));
                    fillRect(canvas, currentLineColor, rectF7);
                } else {
                    int spanRows = (rowSpan.end.row - rowSpan.start.row) + 1;
                    if (spanRows > 1) {
                        boolean lastLine3 = (codeEditor.getRowCount() - 1) == rowSpan.end.row;
                        float scrollXValue = codeEditor.getScrollX() + (codeEditor.isLayoutDirectionLtr()
                                ? codeEditor.getSideRegionWidth()
                                : codeEditor.getWidth() - codeEditor.getSideRegionWidth() - codeEditor.getDividerWidth());
                        float scrollYValue4 = this.layout.lineTop(rowSpan.start.row) - getHalfLineSpacing();
                        float scrollXValue3 = scrollXValue + codeEditor.getDividerWidth();
                        float bottom2 = this.layout.lineBottom(rowSpan.end.row);
                        RectF rectF8 = new RectF(scrollXValue, scrollYValue4, scrollXValue3, bottom2 - (lastLine3 ? (-getHalfLineSpacing()) : getHalfLineSpacing()));
                        fillRect(canvas, currentLineColor, rectF8);
                    }
                }
            }
        }
        // The margin x is char width times getLengthyLines plus the text start, e.g. 10 * 80 + 60
        // = 860. It is skipped when it would fall under the gutter or past the canvas's right
        // edge.
        if (codeEditor.rightMarginEnabled) {
            float lengthVar = (codeEditor.getSingleCharSize() * codeEditor.getLengthyLines()) + codeEditor.getWidthToTextStart();
            float left2 = lengthVar + codeEditor.dpToPx(1.0F);
            float scrollxVar = codeEditor.getScrollX() + codeEditor.getSideRegionWidth();
            if (lengthVar >= codeEditor.getDividerWidth() + scrollxVar) {
                int widthVar2 = canvas.getWidth();
                if (left2 <= codeEditor.getScrollX() + widthVar2) {
                    this.fillPaint.setColor(Color.parseColor("#40464a"));
                    canvas.drawRect(lengthVar, codeEditor.getScrollY(), left2, codeEditor.getScrollY() + canvas.getHeight(), this.fillPaint);
                }
            }
        }
        if (codeEditor.lineNumberEnabled) {
            int editorFirstLineNumber = codeEditor.getEditorFirstLineNumber();
            int firstIndex = this.firstVisibleIndex;
            int lastIndex = this.lastVisibleIndex;
            if (editorFirstLineNumber < 1) {
                editorFirstLineNumber = 1;
            }
            int cursorLineVar = codeEditor.getCursorLineNumber();
            float marginStart;
            // Centered numbers anchor mid-column, and right-aligned ones anchor at the column's
            // end so the digits line up. In right-to-left layout the paint alignment is mirrored
            // and x is measured from the right edge.
            switch (codeEditor.getLineNumberAlignment()) {
                case LEFT:
                    marginStart = codeEditor.getLineNumberMarginStart();
                    this.textPaint.setTextAlign(codeEditor.isLayoutDirectionLtr() ? Paint.Align.LEFT : Paint.Align.RIGHT);
                    break;
                case CENTER: {
                    float marginStartVar2 = codeEditor.getLineNumberMarginStart();
                    marginStart = codeEditor.getLineNumberTextWidth() / 2.0F + marginStartVar2;
                    this.textPaint.setTextAlign(Paint.Align.CENTER);
                    break;
                }
                default: {
                    float marginStartVar3 = codeEditor.getLineNumberMarginStart();
                    marginStart = codeEditor.getLineNumberTextWidth() + marginStartVar3;
                    this.textPaint.setTextAlign(codeEditor.isLayoutDirectionLtr() ? Paint.Align.RIGHT : Paint.Align.LEFT);
                    break;
                }
            }
            float textX = (!codeEditor.isLayoutDirectionLtr() ? codeEditor.getWidth() - marginStart : marginStart) + codeEditor.getScrollX();
            boolean sticky = codeEditor.stickyLineNumberEnabled && codeEditor.lineWrapEnabled;
            this.textPaint.setColor(lineNumberColor);
            int start = this.layout.lineForRow(this.layout.rowForOffset(firstIndex));
            int end = this.layout.lineForRow(this.layout.rowForOffset(lastIndex));
            ArrayList drawnRows = this.layout.visibleRows;
            drawnRows.clear();
            int start1 = start < 1 ? 1 : start;
            int end1 = end < 1 ? 1 : end;
            if (end1 > this.layout.rows.size()) {
                end1 = this.layout.rows.size();
            }
            if (start1 > end1) {
                start1 = 1;
            }
            if (start1 == end1) {
                drawnRows.add(this.layout.rowAt(start1));
            } else {
                drawnRows.addAll(this.layout.rows.subList(start1 - 1, end1));
            }
            ListIterator iterator = drawnRows.listIterator();
            while (iterator.hasNext()) {
                LineSpan currentSpan = (LineSpan) iterator.next();                  
                // getLineBounds returns the row's baseline, which drawText uses as y.
                float marginTop = getLineBoundsTop(currentSpan.start.row);
                // The first wrapped line scrolled partly out of view keeps its number pinned at the top.
                if (sticky && (currentSpan.end.row - currentSpan.start.row) + 1 > 1) {
                    int firstVisibleRow = codeEditor.getFirstVisibleRow();
                    float dpToPxValue = codeEditor.dpToPx(6.0F);
                    if (this.layout.lineTop(currentSpan.start.row) - dpToPxValue < codeEditor.getScrollY()) {
                        if (firstVisibleRow == currentSpan.end.row && this.layout.lineTop(currentSpan.end.row) - dpToPxValue < codeEditor.getScrollY()) {
                            marginTop = getLineBoundsTop(currentSpan.end.row);
                        } else {
                            float scrollYValue5 = codeEditor.getScrollY();
                            if (this.wrapIndent == 0.0F) {
                                if (this.cachedTextSize == 0.0F) {
                                    this.cachedTextSize = codeEditor.getTextSize();
                                }
                                this.wrapIndent = this.cachedTextSize - codeEditor.getPaint().getFontMetrics().descent + codeEditor.getPaint().getFontMetrics().leading;

                            }
                            marginTop = scrollYValue5 + this.wrapIndent;
                        }
                        float offsetYVar = dpToPxValue;
                        marginTop += offsetYVar;
                    }
                    sticky = false;
                }
                // The normal color is restored so the following numbers do not inherit the
                // highlight.
                if (currentSpan.lineNumber == cursorLineVar) {
                    this.textPaint.setColor(activeLineNumberColor);
                    canvas.drawText(String.valueOf((currentSpan.lineNumber + editorFirstLineNumber) - 1), textX, marginTop, this.textPaint);
                    this.textPaint.setColor(lineNumberColor);
                } else {
                    canvas.drawText(String.valueOf((currentSpan.lineNumber + editorFirstLineNumber) - 1), textX, marginTop, this.textPaint);
                }
            }
        }
    }

    public final void fillRect(Canvas canvas, int color, RectF rectF) {
        if (color != 0) {
            this.fillPaint.setColor(color);
            canvas.drawRect(rectF, this.fillPaint);
        }
    }

    /**
     * One getLineBounds call fills the baseline, rectangle, top and bottom caches for the row,
     * which lineTop and lineBottom also read. Failures return 0 uncached.
     */
    public final int getLineBoundsTop(int row) {
        LayoutIndex layoutVar = this.layout;
        SparseIntArray sparseIntArray = layoutVar.lineBoundsCache;
        int cached = sparseIntArray.get(row, -1);
        if (cached != -1) {
            return cached;
        }
        try {
            Rect rect = new Rect();
            int lineBounds = layoutVar.editor.getLineBounds(row, rect);
            sparseIntArray.put(row, lineBounds);
            layoutVar.lineRectCache.put(row, new RectF(rect.left, rect.top, rect.right, rect.bottom));
            layoutVar.lineTopCache.put(row, rect.top);
            layoutVar.lineBottomCache.put(row, rect.bottom);
            return lineBounds;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Always returns a Rect that is not stored in the cache, so drawGutter can adjust its edges
     * without changing cached bounds.
     */
    public final Rect getLineRect(int row) {
        LayoutIndex layoutVar = this.layout;
        SparseArray sparseArray = layoutVar.lineRectCache;
        RectF rectF = (RectF) sparseArray.get(row);
        if (rectF != null) {
            return new Rect((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        }
        try {
            Rect rect = new Rect();
            int lineBounds = layoutVar.editor.getLineBounds(row, rect);
            sparseArray.put(row, new RectF(rect.left, rect.top, rect.right, rect.bottom));
            layoutVar.lineBoundsCache.put(row, lineBounds);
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
     * The top glow is drawn at y = min(0, scrollY). The bottom one is shifted left by the width
     * and rotated 180 degrees about (width, 0), which mirrors it across the viewport at the bottom
     * edge. A true draw result keeps the animation going, and restoreToCount undoes each
     * transform.
     */
    public final void drawEdgeEffects(Canvas canvas) {
        CodeEditor codeEditor = this.editor;
        if (codeEditor.displayEdgeEffects) {
            EdgeEffect edgeEffect = codeEditor.getEdgeEffectTop();
            EdgeEffect edgeEffect2 = codeEditor.getEdgeEffectBottom();
            if (!edgeEffect.isFinished()) {
                float maxScrollRangeYVar = codeEditor.getScrollY();
                int currentCanvassavedCount = canvas.save();
                canvas.translate(codeEditor.getScrollX(), Math.min(0.0f, maxScrollRangeYVar));
                if (edgeEffect.draw(canvas)) {
                    codeEditor.postInvalidateOnAnimation();
                }
                canvas.restoreToCount(currentCanvassavedCount);
            }
            if (!edgeEffect2.isFinished()) {
                float scrollYValue = codeEditor.getScrollY();
                int saved = canvas.save();
                float width = codeEditor.getWidth();
                float height = codeEditor.getHeight();
                canvas.translate((-width) + codeEditor.getScrollX(), Math.max(codeEditor.getMaxScrollRangeY(), scrollYValue) + height);
                canvas.rotate(180.0f, width, 0.0f);
                if (edgeEffect2.draw(canvas)) {
                    codeEditor.postInvalidateOnAnimation();
                }
                canvas.restoreToCount(saved);
            }
        }
    }

}
