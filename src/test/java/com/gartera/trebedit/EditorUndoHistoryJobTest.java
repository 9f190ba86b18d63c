/*
 * Checks that a CodeEditor's text, selection and undo history come back from its saved
 * EditorState, and that reopening a file in EditorActivity restores undo and reports kept unsaved
 * text according to the "editor_settings_preferences" flags. The first test stays in memory with
 * two editors and a JSON round trip. The other two go through typeAndReopen, which tears one
 * activity down and opens a new one on the same file using the EditorTabJobTest helpers.
 * Preferences are written with commit(), which writes synchronously, so each flag is in place
 * before the reopen starts.
 */
package com.gartera.trebedit;

import static com.gartera.trebedit.EditorTabJobTest.ctrlKey;
import static com.gartera.trebedit.EditorTabJobTest.open;
import static com.gartera.trebedit.EditorTabJobTest.waitUntil;
import static com.gartera.trebedit.EditorTabJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gartera.trebedit.ide.code_editor.core.CodeEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.editor.EditorFragment;
import editor.state.EditorState;
import kotlinx.serialization.json.Json;

/**
 * J19: the code editor's text, cursor and undo history survive being saved as the tab state and read back.
 * J35: a reopened tab brings its undo history back only with "Restore undo history" on, and a kept text that
 * is not the file's is told by the "Unsaved changes restored" notice.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorUndoHistoryJobTest {

    @Test
    public void savedStateBringsBackTextAndUndoHistory() {
        Application app = RuntimeEnvironment.getApplication();
        CodeEditor editor = new CodeEditor(app);
        editor.setText("<p></p>");
        // Inserting at offset 3 puts "Hi" between "<p>" and "</p>". Because this is a separate
        // edit after setText, the history holds a second item.
        editor.getEditableText().insert(3, "Hi");
        // Offset 5 is 3 plus the length of "Hi", so the cursor sits right after the inserted text.
        editor.setSelection(5);

        // The state's toString() is taken as JSON and decoded with the generated Kotlin
        // serializer, so the test checks the serialized form rather than passing the object across
        // directly.
        String json = editor.getEditorState().toString();
        EditorState restored = Json.Default.decodeFromString(EditorState.Companion.serializer(), json);

        CodeEditor next = new CodeEditor(app);
        next.setState(restored);
        assertEquals("<p>Hi</p>", next.getText().toString());
        assertEquals(5, next.getSelectionStart());
        // The size and position are both 2, so the position is restored at the end of the list.
        // Item 1 is the insert, with start 3 and after-text "Hi".
        assertEquals(2, next.undoManager.history.getEditItems().size());
        assertEquals(2, next.undoManager.history.getCurrentPosition());
        assertEquals("Hi", next.undoManager.history.getEditItems().get(1).getAfterTxt().toString());
        assertEquals(3, next.undoManager.history.getEditItems().get(1).getStart());
    }

    /** Opens the file, types "!" after its text, leaves the editor (pause to destroy) and opens the file again. */
    private static EditorFragment typeAndReopen(File file) throws Exception {
        // The file's text is read first so the waits below can tell when the tab has loaded it,
        // and later when the appended "!" has come back.
        String text = EditorTabJobTest.readText(file);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_open_file")
                .putExtra("openEditorIntentFilePath", file.getPath());
        ActivityController<EditorActivity> first = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        // Opening is waited on in two steps: first for the tab to be registered, then for its
        // editor to hold the file's text. Only after that is "!" appended.
        waitUntil(() -> first.get().tabManager.getTab(file.getPath()) != null);
        EditorFragment tab = (EditorFragment) first.get().tabManager.getTab(file.getPath());
        waitUntil(() -> tab.codeEditor.getText().toString().equals(text));
        tab.codeEditor.getText().append("!");
        // The three tests below rely on the state kept across this pause, stop and destroy
        // sequence, before a second activity is opened on the same path.
        first.pause().stop().destroy();
        EditorFragment again = (EditorFragment) open(file).tabManager.getTab(file.getPath());
        // The reopened tab must show the "!" whichever undo setting is on. So the text is kept
        // even when the history is not.
        waitUntil(() -> again.codeEditor.getText().toString().equals(text + "!"));
        return again;
    }

    @Test
    public void reopenedTabHasUndoOnlyWithTheSettingOn() throws Exception {
        EditorFragment off = typeAndReopen(write("off.html", "<p>a</p>"));
        // With the restore flag unset, Ctrl+Z leaves "<p>a</p>!" unchanged, so no undo history
        // came back with the reopened tab.
        ctrlKey(off, KeyEvent.KEYCODE_Z);
        assertEquals("<p>a</p>!", off.codeEditor.getText().toString());

        RuntimeEnvironment.getApplication().getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("is_restore_undo_history_from_last_session", true).commit();
        // The second run uses its own file, so it starts from a tab of its own once the flag is
        // on.
        EditorFragment on = typeAndReopen(write("on.html", "<p>b</p>"));
        ctrlKey(on, KeyEvent.KEYCODE_Z);
        // With the flag on, Ctrl+Z removes the "!" typed before the close, which shows the history
        // survived.
        assertEquals("<p>b</p>", on.codeEditor.getText().toString());
    }

    @Test
    public void keptTextNotTheFilesShowsTheNoticeAndUseSavedFileLoadsTheFile() throws Exception {
        // Auto-save is off, so the file on disk stays "<p>c</p>" while the kept editor text ends
        // in "!". This difference is what the notice is expected to report.
        RuntimeEnvironment.getApplication().getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_save", false).commit();
        EditorFragment tab = typeAndReopen(write("kept.html", "<p>c</p>"));
        waitUntil(() -> tab.notificationView.getChildCount() > 0);
        // The notice row is read by position: child 0 is the text whose start must be the
        // restored-state title, and child 2 is the button clicked below.
        ViewGroup notice = (ViewGroup) tab.notificationView.getChildAt(0);
        assertTrue(((TextView) notice.getChildAt(0)).getText().toString().startsWith(tab.getString(R.string.unsaved_state_restored_title)));
        Button useFile = (Button) notice.getChildAt(2);
        assertEquals(tab.getString(R.string.preferences), useFile.getText().toString());

        // After the click, the editor must hold the file's own text, the view model must report
        // the tab as saved, and the notice must be removed from notificationView.
        useFile.performClick();
        waitUntil(() -> tab.codeEditor.getText().toString().equals("<p>c</p>"));
        assertEquals("<p>c</p>", tab.codeEditor.getText().toString());
        assertEquals(Boolean.TRUE, tab.editorViewModel.isSaved().getValue());
        assertEquals(0, tab.notificationView.getChildCount());
    }
}
