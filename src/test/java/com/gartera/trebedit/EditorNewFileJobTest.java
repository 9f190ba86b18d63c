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
        File project = new File(RuntimeEnvironment.getApplication().getFilesDir(), "site");
        project.mkdirs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditorActivity.class)
                .putExtra("openEditorIntentAction", "action_new_file");
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        editor.openProject(project.getPath());
        assertEquals(View.VISIBLE, editor.newFilePanel.getVisibility());

        editor.newFileNameInput.setText("about.html");
        editor.newFileNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        File created = new File(project, "about.html");
        assertTrue(created.isFile());
        assertEquals(created.getPath(), editor.openTabItems.get(editor.currentTabIndex).getPath());
        assertFalse(editor.isNewFileDialogShowing);

        // A second file of that name is refused and the panel stays open.
        editor.showNewFileDialog(1);
        editor.newFileNameInput.setText("about.html");
        editor.newFileNameInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertTrue(editor.isNewFileDialogShowing);
    }
}
