/*
 * A multi-line text editor view that paints a line-number gutter and a highlight band behind the
 * caret's line, and can hand its text, selection and scroll position to an external state holder
 * instead of letting the framework freeze the text. The constructor builds the paints and measures
 * digit-string widths. onDraw uses those widths to choose the start padding from the line count,
 * draws the gutter and the numbers, then the highlight, and calls the base class last so the text
 * lands on top. While a state handler is set, getFreezesText returns false, and
 * onSaveInstanceState and onRestoreInstanceState pass an EditorState through the handler's store.
 * updateTextSizes must follow any text size change so the cached widths stay correct.
 */
package com.gartera.trebedit.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import editorkit.EditableFactory;
import editorkit.EditorState;
import editorkit.SpannableFactory;
import editorkit.StateHandler;

import pad.StateHolder;

public class EditorEditText extends AppCompatEditText {

  /**
   * When non-null this is cast to StateHolder on save and restore, so it must be one. Its presence
   * also turns off the framework's text freezing.
   */
  public StateHandler stateHandler = null;
  public Rect lineNumberBounds;
  public Paint lineNumberPaint;

  public Rect lineHighlightBounds;
  public Paint lineHighlightPaint;

  public TextPaint lineNumberTextPaint;

  public boolean lineHighlightEnabled = true;

  // measured widths of numbers with 3 to 7 digits, used for the start padding
  public int width100;
  public int width1000;
  public int width10000;
  public int width100000;
  public int width1000000;

  /**
   * Recomputed on every draw from the current start padding and measured height.
   */
  public Rect lineNumBgBounds;
  public Paint lineNumBgPaint;
  public Paint lineNumBgBorderPaint;

  public boolean lineNumberEnabled = true;

  public EditorEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    setEditableFactory(new EditableFactory());
    setSpannableFactory(new SpannableFactory());

    lineNumberBounds = new Rect();
    // Left edge of 50 is used only until onDraw, with numbers on and fewer than 100000 lines,
    // replaces it with a measured width.
    lineNumberBounds.set(50, lineNumberBounds.top, lineNumberBounds.right, lineNumberBounds.bottom);

    lineNumberPaint = new Paint();
    lineNumberPaint.setStyle(Paint.Style.FILL);
    lineNumberPaint.setColor(Color.parseColor("#bf6e7885"));
    lineNumberPaint.setTextSize(getTextSize());
    lineNumberPaint.setTypeface(getTypeface());
    // Right alignment makes lineNumberBounds.left the x where each number ends, so numbers of
    // different lengths line up on their last digit.
    lineNumberPaint.setTextAlign(Paint.Align.RIGHT);

    lineHighlightBounds = new Rect();
    lineHighlightPaint = new Paint();
    lineHighlightPaint.setColor(Color.parseColor("#26757d85"));

    lineNumberTextPaint = new TextPaint();
    lineNumberTextPaint.setTextSize(getTextSize());
    lineNumberTextPaint.setTypeface(getTypeface());

    // These widths follow the current text size. updateTextSizes recomputes them with the same
    // strings.
    width100 = (int) lineNumberTextPaint.measureText("100");
    width1000 = (int) lineNumberTextPaint.measureText("1000");
    width10000 = (int) lineNumberTextPaint.measureText("10000");
    width100000 = (int) lineNumberTextPaint.measureText("100000");
    width1000000 = (int) lineNumberTextPaint.measureText("1000000");

    lineNumBgBounds = new Rect();
    lineNumBgPaint = new Paint();
    lineNumBgPaint.setStyle(Paint.Style.FILL);
    lineNumBgPaint.setColor(Color.parseColor("#80232423"));

    lineNumBgBorderPaint = new Paint();
    lineNumBgBorderPaint.setColor(Color.parseColor("#575a5e"));
  }

  public void setLineHighlightColor(int newColor) {
    lineHighlightPaint.setColor(newColor);
    // Repainting is skipped while highlighting is off, because the new color would not be visible.
    if (lineHighlightEnabled) {
      invalidate();
    }
  }

  public int getLineHighlightColor() {
    return lineHighlightPaint.getColor();
  }

  public void setLineHighlightEnabled(boolean isEnabled) {
    lineHighlightEnabled = isEnabled;
    invalidate();
  }

  public void setLineNumberColor(int newColor) {
    lineNumberPaint.setColor(newColor);
    invalidate();
  }

  public int getLineNumberColor() {
    return lineNumberPaint.getColor();
  }

  public void setLineNumberEnabled(boolean isEnabled) {
    // Returning early on an unchanged value keeps the padding from being reset needlessly.
    if (lineNumberEnabled == isEnabled) {
      return;
    }

    lineNumberEnabled = isEnabled;
    // Turning numbers back on sets no padding here. The next onDraw picks it from the line count.
    if (!lineNumberEnabled) {
      // shrink the start padding to the width of a single digit
      setPadding((int) lineNumberTextPaint.measureText("0"), getPaddingTop(), getPaddingRight(), getPaddingBottom());

    }
    invalidate();
  }

  public void setLineNumBgColor(int newColor) {
    lineNumBgPaint.setColor(newColor);
    invalidate();
  }

  public void setLineNumBgBorderPaintColor(int newColor) {
    lineNumBgBorderPaint.setColor(newColor);
    invalidate();
  }

  public final void updateTextSizes() {
    lineHighlightPaint.setTextSize(getTextSize());
    lineNumberTextPaint.setTextSize(getTextSize());
    lineNumberPaint.setTextSize(getTextSize());

    width100 = (int) lineNumberTextPaint.measureText("100");
    width1000 = (int) lineNumberTextPaint.measureText("1000");
    width10000 = (int) lineNumberTextPaint.measureText("10000");
    width100000 = (int) lineNumberTextPaint.measureText("100000");
    width1000000 = (int) lineNumberTextPaint.measureText("1000000");

    invalidate();
  }

  @Override
  public int getAutofillType() {
    // Autofill exists only from API 26. There the editor reports AUTOFILL_TYPE_NONE so its content
    // is not offered for autofill.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      return AUTOFILL_TYPE_NONE;
    } else return super.getAutofillType();
  }

  /**
   * Builds the same snapshot as onSaveInstanceState but does not store it.
   */
  public EditorState getEditorState() {
    Editable text = getText();
    int selectionStart = getSelectionStart();
    int selectionEnd = getSelectionEnd();
    int scrollX = getScrollX();
    int scrollY = getScrollY();
    return new EditorState(selectionStart, selectionEnd, text, scrollX, scrollY);
  }

  @Override
  public final void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);

    // restore the state that onSaveInstanceState handed to the state handler
    if (!getFreezesText() && stateHandler != null) {
      // Restore requires an earlier onSaveInstanceState with a handler. An empty store is treated
      // as a hard error.
      EditorState savedState = ((StateHolder) stateHandler).stateStore.savedState;
      if (savedState == null) {
        throw new RuntimeException("Editor state Requested without a previous saveState call. No state to return...");
      }

      if (savedState.txt != null) {
        setText(savedState.txt);

        // getSelectionStart returns -1 when there is no selection, so a negative end means the
        // saved state had no cursor to restore.
        if (savedState.selX >= 0 && savedState.selY >= 0) {
          setSelection(savedState.selX, savedState.selY);
        }
        // Scroll is applied after setText so it refers to the restored content.
        scrollTo(savedState.scrollX, savedState.scrollY);
      } else {
        Log.e("EditorEditText", "restoreToState: restored state's text is null");
      }

    }
  }

  @Override
  public final Parcelable onSaveInstanceState() {

    // Without a handler, getFreezesText is true and the framework keeps the text itself, so
    // nothing extra is stored.
    if (stateHandler != null) {
      Editable text = getText();
      int selectionStart = getSelectionStart();
      int selectionEnd = getSelectionEnd();
      int scrollX = getScrollX();
      int scrollY = getScrollY();
      EditorState savedState = new EditorState(selectionStart, selectionEnd, text, scrollX, scrollY);
      ((StateHolder) stateHandler).stateStore.savedState = savedState;
    }

    // The base state is still returned so the rest of the view's state restores normally.
    return super.onSaveInstanceState();
  }

  @Override
  public boolean getFreezesText() {
    // the text is only frozen when no state handler keeps the state
    return stateHandler == null;
  }

  /**
   * Set this before the framework saves state, since it also flips getFreezesText.
   */
  public void setStateHandler(StateHandler handler) {
    this.stateHandler = handler;
  }

  @Override
  public final void onDraw(Canvas canvas) {

    int selectedLine;
    // getLayout can be null before the first layout pass. The catch then leaves an out-of-range
    // line, and the highlight step below has its own catch for the failure that follows.
    try {
      selectedLine = getLayout().getLineForOffset(getSelectionStart());
    } catch (Exception e) {
      e.printStackTrace();
      selectedLine = -10;
    }

    if (lineNumberEnabled) {
      // Example: with 250 lines the 100–999 branch applies. Numbers end at the width of "1000",
      // one digit past the widest 3-digit number, and the text starts at the width of "10000".
      // With 100000 or more lines, the last padding and bounds stay in place.
      int lineCount = getLineCount();

      // widen the start padding as the line count gains digits
      if (lineCount < 100) {
        setPadding((int) width1000, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        lineNumberBounds.set(width100, lineNumberBounds.top, lineNumberBounds.right, lineNumberBounds.bottom);
      } else if (lineCount > 99 && lineCount < 1000) {
        setPadding((int) width10000, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        lineNumberBounds.set(width1000, lineNumberBounds.top, lineNumberBounds.right, lineNumberBounds.bottom);
      } else if (lineCount > 999 && lineCount < 10000) {
        setPadding((int) width100000, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        lineNumberBounds.set(width10000, lineNumberBounds.top, lineNumberBounds.right, lineNumberBounds.bottom);
      } else if (lineCount > 9999 && lineCount < 100000) {
        setPadding((int) width1000000, getPaddingTop(), getPaddingRight(), getPaddingBottom());
        lineNumberBounds.set(width100000, lineNumberBounds.top, lineNumberBounds.right, lineNumberBounds.bottom);
      }

      // The gutter background stops 10 px short of the start padding, leaving a gap before the
      // text. Its border line is drawn with lineNumBgBorderPaint.
      lineNumBgBounds.set(0, 0, ((int) getPaddingStart()) - 10, getMeasuredHeight());

      canvas.drawRect(lineNumBgBounds, lineNumBgPaint);
      // The border runs down the right edge of the background rectangle for the full measured
      // height.
      canvas.drawLine(lineNumBgBounds.right, 0, lineNumBgBounds.right, getMeasuredHeight(), lineNumBgBorderPaint);

      // getLineCount counts layout lines, including wrapped ones. lineNo advances only for lines
      // that begin after a newline.
      int lineCount2 = getLineCount();
      int lineNo = 1; // logical line number, counted only after a '\n'

      for (int i = 0; i < lineCount2; i++) {

        // getLineBounds returns the baseline of line i, so each number sits on the same baseline
        // as its text.
        int top = getLineBounds(i, null);

        // The first line always gets number 1, which also avoids reading charAt(-1).
        if (i == 0) {
          canvas.drawText(lineNo + "", lineNumberBounds.left, top, lineNumberPaint);
        } else {

          int lineStartIndex = getLayout().getLineStart(i);

          if (getText().charAt(lineStartIndex - 1) == '\n') {
            canvas.drawText(lineNo + "", lineNumberBounds.left, top, lineNumberPaint);
          } else { // wrapped line, no number
            continue;
          }
        }

        lineNo++;

      }

    }

    if (lineHighlightEnabled) {
      try {
        getLineBounds(selectedLine, lineHighlightBounds);
        // The band is stretched from x 0 to the full measured width, so it also covers the gutter.
        lineHighlightBounds.set(0, lineHighlightBounds.top, getMeasuredWidth(), lineHighlightBounds.bottom);
        canvas.drawRect(lineHighlightBounds, lineHighlightPaint);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // Calling super last paints the text over the gutter and the highlight band.
    super.onDraw(canvas);
  }

  @Override
  public final boolean performLongClick() {
    // Any exception from the base long-click is logged and reported as an unhandled click.
    try {
      return super.performLongClick();
    } catch (Exception e) {
      Log.e("EditorEditText", "performLongClick: ", e);
      return false;
    }
  }

  @Override
  public final void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
    super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
  }

}
