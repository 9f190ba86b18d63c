package com.gartera.trebedit.ide.code_editor.core;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EdgeEffect;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import app.editor.history.EditHistory;
import app.editor.history.UndoManager;
import app.editor3.TextState;
import app.serial.internal.Selection2;
import editor.state.EditorState;
import app.editor3.EditorPainter;
import app.editor3.GutterWidthUpdater;
import app.editor3.LayoutIndex;
import app.editor3.LineSeparator;

/**
 * The code editor's text view: a multi-line EditText that the Editor view wraps. Line numbers and
 * wrapping are switched from the editor settings.
 */
public class CodeEditor extends AppCompatEditText {

    public boolean isHostAttached;
    public boolean lineNumberEnabled = true;
    public boolean lineWrapEnabled = true;
    public LineSeparator lineSeparator = LineSeparator.LF;
    /**
     * The edit history of this text. A field, not a getter: TextView already has a final
     * getUndoManager() of the platform's own.
     */
    public final UndoManager undoManager;
    /** Maps laid-out rows to logical lines; rebuilt after each layout and text change. */
    public final LayoutIndex lineHandler = new LayoutIndex(this);
    /** Runs its tasks after every text change (the tab's highlighting). */
    public final TextChangeTasks textChangeTaskManager = new TextChangeTasks();
    /** Tells its listeners of every scroll. */
    public final Scroller editorScroller = new Scroller();
    /** Tells its listeners of every touch before the editor handles it (the suggestion list). */
    public final TouchEventHandler touchEventHandler = new TouchEventHandler();
    /** Read by app.editor.MultiTouchListener's kind 1. */
    public static final int ZERO_VALUE = 0;

    /** Draws the gutter (line numbers) and the current-line highlight under the text. */
    public final EditorPainter painter;
    /** Set after the first layout; from then on a gutter change brings the cursor back into view. */
    public boolean initialized;
    /** The text start (gutter and divider included) that the start padding was last set to. */
    public float lastWidthToTextStart = -1;
    public boolean lineHighlightEnabled = true;
    public boolean lineNumberHighlightEnabled = true;
    public boolean highlightAllRowsForCurrentLine;
    public boolean stickyLineNumberEnabled = true;
    public boolean rightMarginEnabled;
    public boolean displayEdgeEffects;
    public LineNumberAlignment lineNumberAlignment = LineNumberAlignment.RIGHT;
    /** The width of the widest line number, from the number of lines and the gutter's paint. */
    private float lineNumberTextWidth;
    private EdgeEffect edgeEffectTop;
    private EdgeEffect edgeEffectBottom;

    public enum LineNumberAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public static final class TextChangeTasks {
        public final ArrayList<Runnable> tasks = new ArrayList<>();
    }

    public static final class Scroller {
        public final LinkedHashSet<View.OnScrollChangeListener> scrollListeners = new LinkedHashSet<>();

        /** Whether a fling of its own runs; TextView flings this editor itself, so none does. */
        public boolean isActive() {
            return false;
        }
    }

    public static final class TouchEventHandler {
        public final ArrayList<View.OnTouchListener> listeners = new ArrayList<>();
        // The gesture tracking that app.editor.MultiTouchListener's kind 1 reads; TextView
        // scrolls this editor itself and nothing sets that listener on it.
        public boolean scrolling;
        public MotionEvent pendingEvent;
        public CodeEditor editor;
        public GestureDetector detector;
        public Scroller state;
        public int touchMode;
    }

    public CodeEditor(Context context) {
        this(context, null);
    }

    public CodeEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CodeEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The text starts at the top, where the layout index and the gutter measure rows from.
        setGravity(Gravity.TOP | Gravity.START);
        setHorizontallyScrolling(!lineWrapEnabled);
        undoManager = new UndoManager(this);
        painter = new EditorPainter(this, lineHandler);
        updateLineNumberDigits(true);
    }

    /**
     * The text, selection, scroll and undo history, as the editor tab saves them. Pending typing
     * is made a history step first so the saved history holds it.
     */
    public EditorState getEditorState() {
        undoManager.flush();
        CharSequence text = getText() == null ? "" : getText().toString();
        return new EditorState(new TextState(text, new Selection2(getSelectionStart(), getSelectionEnd())),
                getScrollX(), getScrollY(), undoManager.history);
    }

    /**
     * Shows a saved state: its text replaces the current one without becoming an undo step, and
     * its history (or an empty one) becomes the undo history.
     */
    public void setState(EditorState state) {
        undoManager.ignoreChanges = true;
        setText(state.getTextState().getText());
        undoManager.ignoreChanges = false;
        undoManager.history = state.getUndoHistory() != null ? state.getUndoHistory() : new EditHistory();
        undoManager.updateState();
        setSelection(state.getTextState().getSelection());
        Integer scrollX = state.getScrollX();
        Integer scrollY = state.getScrollY();
        scrollTo(scrollX == null ? 0 : scrollX, scrollY == null ? 0 : scrollY);
    }

    public static void restoreEditorState(CodeEditor editor, EditorState state) {
        editor.setState(state);
    }

    /** DispatchTask's kind 3: the text is set as the given buffer type. */
    public static void applyTextWithLayoutTasks(CodeEditor editor, CharSequence text, TextView.BufferType type) {
        editor.setText(text, type);
    }

    /** Selects the range, clamped to the text. */
    public void setSelection(Selection2 selection) {
        int length = length();
        setSelection(Math.max(0, Math.min(selection.getStart(), length)), Math.max(0, Math.min(selection.getEnd(), length)));
    }

    public LayoutIndex getLineHandler() {
        return lineHandler;
    }

    /** The number of laid-out rows; 0 before the first layout. */
    public int getRowCount() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineCount();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor sets the text before this class's fields exist.
        if (lineHandler != null) {
            lineHandler.rebuildLayout(false);
            updateLineNumberDigits(false);
            for (Runnable task : new ArrayList<>(textChangeTaskManager.tasks)) {
                task.run();
            }
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (editorScroller != null) {
            for (View.OnScrollChangeListener listener : new ArrayList<>(editorScroller.scrollListeners)) {
                listener.onScrollChange(this, x, y, oldX, oldY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (View.OnTouchListener listener : new ArrayList<>(touchEventHandler.listeners)) {
            listener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        lineHandler.rebuildLayout(false);
        updateLineNumberDigits(false);
        initialized = true;
    }

    /** The gutter and the current-line highlight go under the text, which TextView clips to its padding. */
    @Override
    protected void onDraw(Canvas canvas) {
        painter.drawGutter(canvas, getCursorRowIndex());
        super.onDraw(canvas);
    }

    /**
     * Measures the line numbers with the text's current size and font, for as many digits as the
     * line count has, and posts the new text start when it changed.
     */
    public void updateLineNumberDigits(boolean force) {
        if (painter == null) {
            return;
        }
        painter.textPaint.setTextSize(getTextSize());
        painter.textPaint.setTypeface(getTypeface());
        painter.monospacePaint.setTextSize(getTextSize());
        int lineCount = Math.max(1, lineHandler.rows.size());
        lineNumberTextWidth = painter.textPaint.measureText("0") * String.valueOf(lineCount).length();
        float widthToTextStart = getWidthToTextStart();
        if (force || widthToTextStart != lastWidthToTextStart) {
            post(new GutterWidthUpdater(widthToTextStart, this));
        }
    }

    /** Runs the action now if the view is laid out, else after its next layout. */
    public void runWhenLaidOut(Runnable action) {
        if (isLaidOut() && !isLayoutRequested()) {
            action.run();
            return;
        }
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }

    public float dpToPx(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    public boolean isLayoutDirectionLtr() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
    }

    /** The gutter's width: the line numbers with a margin on each side; 0 with line numbers off. */
    public float getSideRegionWidth() {
        return lineNumberEnabled ? getLineNumberMarginStart() * 2 + lineNumberTextWidth : 0;
    }

    public float getDividerWidth() {
        return dpToPx(1);
    }

    /** Where the text starts: after the gutter and its divider, and a small margin. */
    public float getWidthToTextStart() {
        return getSideRegionWidth() + (lineNumberEnabled ? getDividerWidth() : 0) + dpToPx(4);
    }

    public float getLineNumberMarginStart() {
        return dpToPx(8);
    }

    public float getLineNumberTextWidth() {
        return lineNumberTextWidth;
    }

    public LineNumberAlignment getLineNumberAlignment() {
        return lineNumberAlignment;
    }

    /** The number shown beside the first line. */
    public int getEditorFirstLineNumber() {
        return 1;
    }

    /** The 1-based line that holds the cursor. */
    public int getCursorLineNumber() {
        return lineHandler.lineForRow(getCursorRowIndex());
    }

    /** The first text index of the top visible row. */
    public int getFirstVisibleTextIndex() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineStart(getFirstVisibleRow());
    }

    /** The text index where the bottom visible row ends. */
    public int getLastVisibleTextIndex() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineEnd(getLastVisibleRow());
    }

    /** The width of one character in the monospace font, for the right margin. */
    public float getSingleCharSize() {
        return painter.monospacePaint.measureText("0");
    }

    /** The column of the right margin: lines longer than this are lengthy. */
    public int getLengthyLines() {
        return 80;
    }

    public EdgeEffect getEdgeEffectTop() {
        if (edgeEffectTop == null) {
            edgeEffectTop = new EdgeEffect(getContext());
        }
        return edgeEffectTop;
    }

    public EdgeEffect getEdgeEffectBottom() {
        if (edgeEffectBottom == null) {
            edgeEffectBottom = new EdgeEffect(getContext());
        }
        return edgeEffectBottom;
    }

    /** How far the text can scroll down; 0 before the first layout. */
    public int getMaxScrollRangeY() {
        Layout layout = getLayout();
        return layout == null ? 0 : Math.max(0, layout.getHeight() + getExtendedPaddingTop() + getExtendedPaddingBottom() - getHeight());
    }

    public LineSeparator getLineSeparator() {
        return lineSeparator;
    }

    public void setLineNumberEnabled(boolean enabled) {
        lineNumberEnabled = enabled;
        updateLineNumberDigits(false);
        invalidate();
    }

    public void setLineWrapEnabled(boolean enabled) {
        lineWrapEnabled = enabled;
        setHorizontallyScrolling(!enabled);
        requestLayout();
    }

    /** The laid-out row under the top edge; 0 before the first layout. */
    public int getFirstVisibleRow() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineForVertical(getScrollY());
    }

    /** The laid-out row under the bottom edge; 0 before the first layout. */
    public int getLastVisibleRow() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineForVertical(getScrollY() + getHeight());
    }

    /** The laid-out row that holds the cursor. */
    public int getCursorRowIndex() {
        Layout layout = getLayout();
        return layout == null ? 0 : layout.getLineForOffset(Math.max(0, getSelectionStart()));
    }

    /** Scrolls so the row holding the text index is in view. */
    public void scrollToTextIndex(int index) {
        Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        int line = layout.getLineForOffset(Math.max(0, Math.min(index, length())));
        int top = layout.getLineTop(line);
        if (top < getScrollY() || top > getScrollY() + getHeight() - getLineHeight()) {
            scrollTo(getScrollX(), Math.max(0, top - getHeight() / 3));
        }
    }
}
