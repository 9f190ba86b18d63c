/*
 * Shows FileManagerDialog over a bare FragmentActivity, starting at a folder tree made in
 * openDialog, and checks listing, navigation, folder creation, the hidden-files switch and
 * long-press picking. openDialog seeds the last-opened path so the dialog starts at root. It also
 * sets callbacks that configure the dialog once it is ready and record every picked path. names
 * reads the adapter's visible items. row lays the list out so that child views exist, then finds a
 * child by its adapter position.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;

import com.gartera.trebedit.file_manager.model.FileManagerData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J17: the in-app file manager on a folder tree the test makes. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerJobTest {
    private FragmentActivity activity;
    private File root;
    private FileManagerDialog dialog;
    /**
     * Holds the paths passed to onPathSelected, in the order they arrive.
     */
    private final List<String> picked = new ArrayList<>();

    @Before
    public void openDialog() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        root = new File(activity.getExternalFilesDir(null), "TrebEdit user files");
        // mkdirs returns true only when the folders are created here, so the assert needs a tree
        // that does not yet exist.
        assertTrue(new File(root, "site/css").mkdirs());
        assertTrue(new File(root, ".hidden").mkdirs());
        // The dialog opens at whatever path this preference holds, which is why the tests' first
        // check is that currentPath() equals root.
        activity.getSharedPreferences("com.example.codeeditor", Context.MODE_PRIVATE).edit()
                .putString("lastOpenedFileManagerPath", root.getPath()).apply();
        dialog = FileManagerDialog.newInstance(false);
        dialog.callbacks = new EditorMenuCallback() {
            @Override public void onFileManagerReady(FileManagerDialog d) { d.applyFilter(1, "pick", null); }
            // Returning true accepts the path that was picked.
            @Override public boolean onPathSelected(String path, String relativePath) { picked.add(path); return true; }
        };
        // commitNow plus idling the looper gets the dialog's view created before any test reads
        // rootView.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog, "fm").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // The up entry is also a FileManagerData, and it is listed under the name "...".
        for (Object o : dialog.fileAdapter.visibleItems) names.add(((FileManagerData) o).getFileName());
        return names;
    }

    private View row(String name) {
        RecyclerView list = dialog.rootView.findViewById(R.id.file_manager_list);
        // The RecyclerView only creates child views once it is measured and laid out. The fixed
        // 1080 by 1920 size is there to make the rows exist.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Each child is matched through its adapter position against names(), so the lookup
            // holds whatever order the child views are kept in.
            if (names().get(list.getChildAdapterPosition(child)).equals(name)) return child;
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void listsNavigatesCreatesTogglesAndPicks() {
        assertEquals(root.getPath(), dialog.currentPath());
        // At root the list is the up entry then "site". The ".hidden" folder is left out while the
        // switch is off.
        assertEquals("[..., site]", names().toString());

        row("site").performClick();
        assertEquals(new File(root, "site").getPath(), dialog.currentPath());
        assertEquals("[..., css]", names().toString());
        // Clicking "..." goes back up to root.
        row("...").performClick();
        assertEquals(root.getPath(), dialog.currentPath());

        ((EditText) dialog.rootView.findViewById(R.id.new_folder_name_input)).setText("docs");
        dialog.rootView.findViewById(R.id.new_folder_confirm_button).performClick();
        assertTrue(new File(root, "docs").isDirectory());
        // Confirming creates the folder on disk, and the visible list includes it at once.
        assertTrue(names().contains("docs"));

        ((Switch) dialog.rootView.findViewById(R.id.show_hidden_files_switch)).setChecked(true);
        // Toggling the switch refreshes the list synchronously: ".hidden" appears right after
        // setChecked(true) and is gone again after setChecked(false).
        assertTrue(names().contains(".hidden"));
        ((Switch) dialog.rootView.findViewById(R.id.show_hidden_files_switch)).setChecked(false);
        assertFalse(names().contains(".hidden"));

        // A long press hands the folder's absolute path to onPathSelected, and the press reports
        // being handled.
        assertTrue(row("docs").performLongClick());
        assertEquals("[" + new File(root, "docs").getPath() + "]", picked.toString());
    }

    /** Recreated, the dialog has lost its callbacks and closes itself. */
    @Test
    public void restoredWithoutCallbacksCloses() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FileManagerDialog fm = FileManagerDialog.newInstance(false);
        // callbacks is a plain field set in code. The instance the framework rebuilds on
        // recreate() does not have it.
        fm.callbacks = dialog.callbacks;
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fm, "fm").commitNow();
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the tag finds no fragment, so the rebuilt dialog has removed itself.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("fm"));
    }
}
