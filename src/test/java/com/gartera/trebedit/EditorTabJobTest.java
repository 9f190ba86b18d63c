/*
 * Robolectric tests of one editor tab: loading, highlighting, undo, redo, saving, and the
 * missing-file notice. The static helpers are shared with the other job tests. write puts a UTF-8
 * file under files/site, open launches EditorActivity on it and waits for its tab, waitUntil polls
 * for asynchronous work, and readText reads a file back. ctrlKey sends a Ctrl shortcut the way a
 * hardware keyboard would. Loading and saving run off the main thread, which is why each check is
 * preceded by a waitUntil.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.editor.EditorFragment;

/** J18, J19, J22: a file opened by intent shows highlighted in its editor tab; typing, undo, redo and save act on it. */
@RunWith(RobolectricTestRunner.class)
public class EditorTabJobTest {

    /**
     * The poll runs at most 300 rounds. Each round advances the main looper by 50 ms of virtual
     * time and sleeps 10 ms of real time so background threads can post their results. On timeout
     * it returns quietly, and the caller's next assertion reports the failure.
     */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Opening by intent uses the same two extras the app sends. The method returns only after the
     * tab for this path exists, though its text may still be loading.
     */
    static EditorActivity open(File file) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_open_file")
                .putExtra("openEditorIntentFilePath", file.getPath());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        waitUntil(() -> editor.tabManager.getTab(file.getPath()) != null);
        return editor;
    }

    /**
     * Parent folders are created, and any existing file of that name is overwritten.
     */
    static File write(String name, String text) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void openedFileIsHighlightedEditedUndoneAndSaved() throws Exception {
        String html = "<html><body class=\"main\">Hi</body></html>";
        File file = write("index.html", html);
        EditorActivity editor = open(file);
        EditorFragment tab = (EditorFragment) editor.tabManager.getTab(file.getPath());
        // The test waits for both the full text and a colour span over the first five characters,
        // "<html", since highlighting may finish after the text is loaded.
        waitUntil(() -> tab.codeEditor.getText().toString().equals(html)
                && tab.codeEditor.getText().getSpans(0, 5, ForegroundColorSpan.class).length > 0);
        assertEquals(html, tab.codeEditor.getText().toString());
        assertTrue("the <html tag is coloured", tab.codeEditor.getText().getSpans(0, 5, ForegroundColorSpan.class).length > 0);

        // "<html><body class=\"main\">" is 25 characters long, so "Hi" starts at 25 and at is 27,
        // between "Hi" and "</body>".
        int at = html.indexOf("Hi") + 2;
        tab.codeEditor.getText().insert(at, "!");
        String typed = tab.codeEditor.getText().toString();
        // ctrlKey returns true when the editor handled the shortcut; the undo removes the "!".
        assertTrue(ctrlKey(tab, KeyEvent.KEYCODE_Z));
        assertEquals(html, tab.codeEditor.getText().toString());
        // The redo restores the typed text exactly.
        assertTrue(ctrlKey(tab, KeyEvent.KEYCODE_Y));
        assertEquals(typed, tab.codeEditor.getText().toString());

        // Ctrl+S saves, and the write happens asynchronously.
        assertTrue(ctrlKey(tab, KeyEvent.KEYCODE_S));
        // The saved flag and the file contents are both awaited, because either one can be set
        // before the other.
        waitUntil(() -> Boolean.TRUE.equals(tab.editorViewModel.isSaved().getValue()) && readText(file).equals(typed));
        assertEquals(typed, readText(file));
        assertEquals(Boolean.TRUE, tab.editorViewModel.isSaved().getValue());
    }

    /** Ctrl+key released in the code editor, as a hardware keyboard sends it. */
    static boolean ctrlKey(EditorFragment tab, int keyCode) {
        // A key-up event with META_CTRL_ON is built, with down time, event time and repeat count
        // all 0.
        return tab.codeEditor.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, keyCode, 0, KeyEvent.META_CTRL_ON));
    }

    @Test
    public void aMissingFileShowsItsNoticeInsteadOfText() throws Exception {
        // This file is never written, so the path does not exist.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site/gone.html");
        EditorActivity editor = open(file);
        EditorFragment tab = (EditorFragment) editor.tabManager.getTab(file.getPath());
        // getFileMissing becomes true once the load finds no file.
        waitUntil(() -> Boolean.TRUE.equals(tab.editorViewModel.getFileMissing().getValue()));
        assertTrue(tab.editorViewModel.getNotificationManager().isShowing("notification_file_not_exist"));
        // A missing file leaves the editor text empty instead of showing an error string.
        assertEquals("", tab.codeEditor.getText().toString());
    }

    /**
     * Any read failure, including a file that does not exist yet, gives "", so polls that check
     * content keep waiting.
     */
    static String readText(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
