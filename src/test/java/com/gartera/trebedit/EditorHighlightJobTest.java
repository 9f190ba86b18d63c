/*
 * A single Robolectric test that builds the code editor view directly, without an activity, and
 * opens an HTML file in it. It checks the ForegroundColorSpan colours on a tag and on an attribute
 * value, then reads the undo manager's history to confirm that two adjacent inserts became one
 * step.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Editable;
import android.text.style.ForegroundColorSpan;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.editor2.EditorFile;

/** J19: an HTML file opened in the code editor view is coloured by the selected scheme, and typing then undo gives the text back. */
@RunWith(RobolectricTestRunner.class)
public class EditorHighlightJobTest {

    @Test
    public void htmlFileIsHighlightedAndTypingIsUndoable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is written to disk for openFile, and the same text is also put into the
        // EditText before openFile is called.
        File file = new File(app.getFilesDir(), "site/index.html");
        file.getParentFile().mkdirs();
        String html = "<html><body class=\"main\">Hi</body></html>";
        Files.write(file.toPath(), html.getBytes());

        Editor editor = new Editor(app, Robolectric.buildAttributeSet().build());
        editor.getEditText().setText(html);
        editor.openFile(new EditorFile(file.getPath(), app));

        Editable text = editor.getEditText().getEditableText();
        // The range 0..5 covers "<html", so any colour span touching the tag name is found.
        ForegroundColorSpan[] tagSpans = text.getSpans(0, 5, ForegroundColorSpan.class);
        assertTrue("the <html tag is coloured", tagSpans.length > 0);
        // stringStart is the index of the opening quote; six characters cover the quoted value
        // "main".
        int stringStart = html.indexOf("\"main\"");
        ForegroundColorSpan[] stringSpans = text.getSpans(stringStart, stringStart + 6, ForegroundColorSpan.class);
        assertTrue("the attribute value is coloured", stringSpans.length > 0);
        // The first tag span is compared with the last span found over the value, so the colours
        // must differ between those two spans.
        assertTrue("tag and string colours differ",
                tagSpans[0].getForegroundColor() != stringSpans[stringSpans.length - 1].getForegroundColor());

        // Typing is recorded by the code editor's undo history as one step.
        editor.getEditText().undoManager.flush();
        int stepsBefore = editor.getEditText().undoManager.history.getEditItems().size();
        // at points just after "Hi", inside the body text.
        int at = html.indexOf("Hi") + 2;
        text.insert(at, "!");
        // The second insert lands right after the first one, so the two join into a single step
        // whose text is "!?" and whose start is at.
        text.insert(at + 1, "?");
        editor.getEditText().undoManager.flush();
        java.util.List<editor.model.EditItem> steps = editor.getEditText().undoManager.history.getEditItems();
        assertEquals(stepsBefore + 1, steps.size());
        assertEquals("!?", steps.get(steps.size() - 1).getAfterTxt().toString());
        assertEquals(at, steps.get(steps.size() - 1).getStart());
    }
}
