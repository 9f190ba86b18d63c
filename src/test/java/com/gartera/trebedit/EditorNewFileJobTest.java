/*
 * Robolectric tests that drive the name panel of EditorActivity, which serves both new files and
 * Save as. Each step types a name into newFileNameInput and dispatches an Enter key-down to it.
 * The test then checks three things: the file on disk, the current entry of openTabItems, and the
 * isNewFileDialogShowing flag. The Save as test borrows the write, waitUntil and readText helpers
 * from EditorTabJobTest, because tab loading and file writes finish asynchronously and must be
 * polled.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** J18: the new-file shortcut opens the name panel; Enter creates the file in the open project and opens it in a tab. */
@RunWith(RobolectricTestRunner.class)
public class EditorNewFileJobTest {

    @Test
    public void newFileIsCreatedInProjectAndOpened() {
        // The project folder sits under the app's files directory.
        File project = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site");
        // The folder is created first so openProject receives a directory that already exists.
        project.mkdirs();
        // The "action_new_file" extra asks the editor to open the name panel; the visibility check
        // comes after openProject, with the project loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_new_file");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        editor.openProject(project.getPath());
        assertEquals(View.VISIBLE, editor.newFilePanel.getVisibility());

        editor.newFileNameInput.setText("about.html");
        // Only ACTION_DOWN is sent, so the input must act on key-down rather than key-up.
        editor.newFileNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // The file is expected directly in the project root, for example files/site/about.html.
        File created = new File(project, "about.html");
        assertTrue(created.isFile());
        // Creating the file also makes its tab the current one.
        assertEquals(created.getPath(), editor.openTabItems.get(editor.currentTabIndex).getPath());
        assertFalse(editor.isNewFileDialogShowing);

        // A second file of that name is refused and the panel stays open.
        editor.showNewFileDialog(1);
        // The same name again is typed after the panel is reopened; the file already exists on
        // disk.
        editor.newFileNameInput.setText("about.html");
        editor.newFileNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A refused name leaves the panel showing, so the user can correct it.
        assertTrue(editor.isNewFileDialogShowing);
    }

    /** J22: Save as writes the text of the tab on screen (untitled, mode 3, or a file, mode 4) under the new name. */
    @Test
    public void saveAsWritesEachTabsTextUnderItsNewName() throws Exception {
        // An editor started without extras opens with one untitled tab, which is why the tab count
        // below reaches 2 after one openFile.
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
        File page = EditorTabJobTest.write("page.html", "<p>two</p>");
        editor.openFile(page.getPath());
        EditorTabJobTest.waitUntil(() -> editor.tabManager.getTabs().size() == 2);
        // The untitled tab is looked up by the key "untitled.txt", not by a path.
        app.editor.EditorFragment untitled = (app.editor.EditorFragment) editor.tabManager.getTab("untitled.txt");
        untitled.codeEditor.getText().insert(0, "<p>one</p>");
        // This waits for the page text to load, so that Save as copies real content and not an
        // empty buffer.
        EditorTabJobTest.waitUntil(() -> ((app.editor.EditorFragment) editor.tabManager.getTab(page.getPath()))
                .codeEditor.getText().length() > 0);

        // Each tab swiped to is saved under its new name.
        editor.editorPager.setCurrentItem(0);
        // Pager position 0 is the untitled tab, so its text goes to one.html.
        saveAs(editor, "one.html");
        editor.editorPager.setCurrentItem(1);
        saveAs(editor, "two.html");

        // An untitled tab has no folder of its own and is saved in the app's files directory.
        File one = new File(editor.getFilesDir(), "one.html");
        // A tab backed by a file is saved next to that file.
        File two = new File(page.getParentFile(), "two.html");
        // readText returns "" until a file exists, so checking length keeps the poll running until
        // both writes land.
        EditorTabJobTest.waitUntil(() -> EditorTabJobTest.readText(one).length() > 0 && EditorTabJobTest.readText(two).length() > 0);
        assertEquals("<p>one</p>", EditorTabJobTest.readText(one));
        assertEquals("<p>two</p>", EditorTabJobTest.readText(two));
        // The source file keeps its text; Save as writes a new file rather than moving the old
        // one.
        assertEquals("<p>two</p>", EditorTabJobTest.readText(page));
        // After Save as, the current tab points at the new path.
        assertEquals(two.getPath(), editor.openTabItems.get(editor.currentTabIndex).getPath());
    }

    /**
     * Save as sits inside the More menu, so the menu must be opened before its button can be
     * clicked; the button opens the same name panel used for new files.
     */
    private static void saveAs(EditorActivity editor, String name) {
        editor.findViewById(R.id.more_menu).performClick();
        editor.findViewById(R.id.more_menu_save_as_ly_btn).performClick();
        editor.newFileNameInput.setText(name);
        // Enter confirms the name, in the same way as when a new file is created.
        editor.newFileNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
