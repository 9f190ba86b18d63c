/*
 * Robolectric tests that press back in EditorActivity with edited tabs open and check the disk and
 * the confirm-exit dialog, a PickerDialogFragment tagged "editor_confirm_exit_dialog". Auto-save
 * is on unless a test first writes false to "auto_save" in "editor_settings_preferences" before
 * opening the editor. typeInto waits for a tab's text to load and then appends to it. backToDialog
 * presses back, waits for the dialog and checks how many unsaved tabs it lists.
 */
package com.gartera.trebedit;

import static com.gartera.trebedit.EditorTabJobTest.open;
import static com.gartera.trebedit.EditorTabJobTest.readText;
import static com.gartera.trebedit.EditorTabJobTest.waitUntil;
import static com.gartera.trebedit.EditorTabJobTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.editor.EditorFragment;
import app.editor5.PickerDialogFragment;

/** J30: leaving the editor auto-saves the open tabs, or with auto-save off lists them in the confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class EditorLeaveJobTest {

    /**
     * Waits until the tab shows the file's text, so the appended text follows it; the expected
     * file contents below rely on that order.
     */
    private static EditorFragment typeInto(EditorActivity editor, File file, String text) throws InterruptedException {
        EditorFragment tab = (EditorFragment) editor.tabManager.getTab(file.getPath());
        waitUntil(() -> tab.codeEditor.getText().length() > 0);
        tab.codeEditor.getText().append(text);
        return tab;
    }

    @Test
    public void leavingAutoSavesEditedTab() throws Exception {
        File file = write("auto.html", "<p>a</p>");
        EditorActivity editor = open(file);
        typeInto(editor, file, "<p>b</p>");

        // With auto-save on, back finishes the activity at once, but the write completes later,
        // hence the wait on the file.
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(editor.isFinishing());
        waitUntil(() -> readText(file).equals("<p>a</p><p>b</p>"));
        assertEquals("<p>a</p><p>b</p>", readText(file));
    }

    @Test
    public void withoutAutoSaveTheDialogListsTheTabAndLeaveKeepsTheFile() throws Exception {
        // commit() writes the preference synchronously, so it is in place before the editor opens
        // below.
        RuntimeEnvironment.getApplication().getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_save", false).commit();
        File file = write("manual.html", "<p>a</p>");
        EditorActivity editor = open(file);
        typeInto(editor, file, "<p>b</p>");

        editor.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("editor_confirm_exit_dialog") != null);
        PickerDialogFragment dialog = (PickerDialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("editor_confirm_exit_dialog");
        assertNotNull(dialog);
        // While the dialog is showing, the activity is not finishing.
        assertFalse(editor.isFinishing());
        RecyclerView rows = dialog.requireView().findViewById(R.id.milestone7_dialog_recycler_view);
        // Measuring and laying out the list makes it create its row views, so getChildAt(0) is not
        // null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        // Exactly one row appears, for the one edited tab.
        assertEquals(1, rows.getAdapter().getItemCount());
        TextView path = rows.getChildAt(0).findViewById(R.id.unsaved_tab_path);
        assertEquals(file.getPath(), path.getText().toString());

        // The positive button leaves without saving: the activity finishes and the file keeps its
        // original text.
        dialog.requireView().findViewById(R.id.button_positive).performClick();
        assertTrue(editor.isFinishing());
        assertEquals("<p>a</p>", readText(file));
    }

    @Test
    public void withoutAutoSaveAnImageTabLeavesWithoutTheDialog() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_save", false).commit();
        // An image tab has no text edits, so back finishes at once even with auto-save off.
        File image = EditorMediaTabJobTest.png("leave.png");
        EditorActivity editor = open(image);

        editor.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aTabSavedFromTheDialogIsNotListedAgain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("editor_settings_preferences", Context.MODE_PRIVATE)
                .edit().putBoolean("auto_save", false).commit();
        File first = write("first.html", "<p>a</p>");
        File second = write("second.html", "<p>a</p>");
        EditorActivity editor = open(first);
        typeInto(editor, first, "<p>b</p>");
        // onNewIntent opens the second file in another tab of the same activity.
        editor.onNewIntent(new Intent().putExtra("openEditorIntentAction", "action_open_file")
                .putExtra("openEditorIntentFilePath", second.getPath()));
        waitUntil(() -> editor.tabManager.getTab(second.getPath()) != null);
        typeInto(editor, second, "<p>c</p>");

        // Both edited tabs are listed, first.html in row 0.
        RecyclerView rows = backToDialog(editor, 2);
        // Saving row 0 writes first.html and drops that row, leaving one.
        rows.getChildAt(0).findViewById(R.id.unsaved_tab_save_button).performClick();
        waitUntil(() -> readText(first).equals("<p>a</p><p>b</p>"));
        assertEquals("<p>a</p><p>b</p>", readText(first));
        assertEquals(1, rows.getAdapter().getItemCount());
        ((PickerDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("editor_confirm_exit_dialog"))
                .requireView().findViewById(R.id.button_negative).performClick();
        waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("editor_confirm_exit_dialog") == null);

        // A second back lists only second.html, since the saved tab has nothing left to save.
        rows = backToDialog(editor, 1);
        assertEquals(second.getPath(), ((TextView) rows.getChildAt(0).findViewById(R.id.unsaved_tab_path)).getText().toString());
    }

    /**
     * count is the number of unsaved-tab rows the dialog must show.
     */
    private static RecyclerView backToDialog(EditorActivity editor, int count) throws InterruptedException {
        editor.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> editor.getSupportFragmentManager().findFragmentByTag("editor_confirm_exit_dialog") != null);
        RecyclerView rows = ((PickerDialogFragment) editor.getSupportFragmentManager().findFragmentByTag("editor_confirm_exit_dialog"))
                .requireView().findViewById(R.id.milestone7_dialog_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        assertEquals(count, rows.getAdapter().getItemCount());
        return rows;
    }
}
