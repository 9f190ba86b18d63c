/*
 * Drives ExplorerMenuDialog against a live EditorActivity, over a folder under the app's files
 * directory, and checks each menu action on disk. click builds a menu for one path with the
 * activity as its callback, shows it and taps a row. enterName answers the actions that ask for a
 * name by filling the activity's name field and pressing Enter. selectedFolderPath is set to the
 * target folder before creating and pasting; the paste lands in the folder it names.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import app.dialog.ExplorerMenuDialog;
import app.editor2.EditorFile;

import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

/** J23: the explorer's long-press menu creates, copies and pastes, renames and deletes on disk. */
@RunWith(RobolectricTestRunner.class)
public class ExplorerOperationsJobTest {

    /**
     * The main looper is idled after show so the dialog's view exists before findViewById. It is
     * idled again after the click so the posted work has run before the caller's asserts.
     */
    private static void click(EditorActivity editor, File file, boolean pasteAllowed, int rowId) {
        ExplorerMenuDialog menu = new ExplorerMenuDialog(new ExplorerTreeNode(new EditorFile(file.getPath(), editor)), pasteAllowed);
        menu.callback = editor;
        menu.show(editor.getSupportFragmentManager(), "explorer_menu");
        shadowOf(Looper.getMainLooper()).idle();
        menu.getView().findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The Enter key press submits the name. The asserts that follow check the disk right away, so
     * the action must finish during this dispatch.
     */
    private static void enterName(EditorActivity editor, String name) {
        editor.fileActionNameInput.setText(name);
        editor.fileActionNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void menuOperationsChangeTheProjectOnDisk() throws Exception {
        File project = new File(RuntimeEnvironment.getApplication().getFilesDir(), "explorer");
        project.mkdirs();
        File page = new File(project, "a.txt");
        try (FileWriter writer = new FileWriter(page)) {
            writer.write("hello");
        }
        // The activity is built without an intent, so only the explorer state the test sets is
        // relied on.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        editor.selectedFolderPath = project.getPath();

        click(editor, project, false, R.id.cl_new_file);
        enterName(editor, "index.html");
        assertTrue(new File(project, "index.html").isFile());

        click(editor, project, false, R.id.cl_new_folder);
        enterName(editor, "css");
        File css = new File(project, "css");
        assertTrue(css.isDirectory());

        // Copy is offered with pasteAllowed false. Paste is then clicked on a menu built with
        // pasteAllowed true for the target folder.
        click(editor, page, false, R.id.cl_copy);
        editor.selectedFolderPath = css.getPath();
        click(editor, css, true, R.id.cl_paste);
        assertTrue(new File(css, "a.txt").isFile());
        // The source file is still there, so paste after copy duplicates the file rather than
        // moving it.
        assertTrue(page.isFile());

        click(editor, page, false, R.id.cl_rename);
        enterName(editor, "b.txt");
        File renamed = new File(project, "b.txt");
        assertTrue(renamed.isFile());
        // The rename leaves no file under the old name.
        assertFalse(page.exists());

        // Delete asks for confirmation in an AlertDialog, and the file goes only after its
        // positive button is pressed and the looper idles.
        click(editor, renamed, false, R.id.cl_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renamed.exists());
    }
}
