/*
 * Draws a CodeEditor into a recording Canvas twice, once with line numbers on and once with them
 * off. DrawnTexts records every string passed to this drawText overload along with its x position,
 * so the gutter numbers can be told apart from other drawing. With numbering on, each of the four
 * line numbers must start left of the editor's left padding. Turning numbering off must shrink
 * that padding and stop "1" from being drawn. The main looper is idled after each setting so
 * posted layout work runs before the padding is read.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;
import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The line_number setting: on, the code editor draws its line numbers in a gutter and the text starts after it; off, no gutter. */
@RunWith(RobolectricTestRunner.class)
public class CodeEditorGutterTest {

    /** Keeps the texts drawn as strings (the gutter's numbers) and where they start. */
    static final class DrawnTexts extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Float> xs = new ArrayList<>();

        DrawnTexts() {
            // Drawing needs a backing bitmap; its size only bounds the area drawn into.
            super(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            xs.add(x);
            super.drawText(text, x, y, paint);
        }
    }

    @Test
    public void lineNumbersDrawInAGutterBeforeTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Editor editor = new Editor(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(editor);
        CodeEditor code = editor.getCodeEditor();
        code.setText("<html>\n<body>\n</body>\n</html>");
        code.setLineNumberEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();

        // With numbers on, the left padding marks where the text begins, so it serves as the
        // gutter's right edge in the checks below.
        int gutterPadding = code.getPaddingLeft();
        DrawnTexts canvas = new DrawnTexts();
        code.draw(canvas);
        for (String number : new String[]{"1", "2", "3", "4"}) {
            int at = canvas.texts.indexOf(number);
            assertTrue("line " + number + " is numbered", at >= 0);
            assertTrue("the number is left of the text", canvas.xs.get(at) < gutterPadding);
        }
        // A total of exactly four strings means only the line numbers go through this String
        // overload; the document's own lines are not drawn through it.
        assertEquals(4, canvas.texts.size());

        code.setLineNumberEnabled(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the text moves into the gutter's place", code.getPaddingLeft() < gutterPadding);
        DrawnTexts plain = new DrawnTexts();
        code.draw(plain);
        assertFalse(plain.texts.contains("1"));
    }
}
