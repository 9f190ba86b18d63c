/*
 * Creates "TrebEdit user files/site/css" under the external files dir, then opens Settings from
 * home and clicks its storage rows. This brings up a FileManagerDialog in main_items_area.
 * Long-clicking the "site" row there must store that folder as "projectFileStorageLocation". A
 * WorkspaceActivity opened from the home tile must then list exactly the children of site.
 */
package com.gartera.trebedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.MainActivityActionRunnable;
import app.filemanager.ui.FileManagerDialog;

import com.gartera.trebedit.file_manager.model.FileManagerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J17: Settings' storage row opens the file manager; the folder picked there is what the workspace lists. */
@RunWith(RobolectricTestRunner.class)
public class StorageLocationJobTest {

    @Test
    public void folderPickedFromSettingsBecomesTheListedWorkspace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        File site = new File(main.getExternalFilesDir(null), "TrebEdit user files/site");
        // mkdirs returns true only when it creates the folders, so leftovers fail early; css gives
        // site exactly one child to list.
        assertTrue(new File(site, "css").mkdirs());
        new MainActivityActionRunnable(main, 1).run();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = main.getSupportFragmentManager().findFragmentById(R.id.main_items_area).requireView();
        // Both clicks run before the looper is idled, and the cast below requires them to leave a
        // FileManagerDialog in the container.
        settings.findViewById(R.id.settings_frag_available_storage_row).performClick();
        settings.findViewById(R.id.settings_frag_storage_location_close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        FileManagerDialog dialog = (FileManagerDialog) main.getSupportFragmentManager().findFragmentById(R.id.main_items_area);
        RecyclerView list = dialog.rootView.findViewById(R.id.file_manager_list);
        // A RecyclerView has no child rows until it is measured and laid out; only rows bound at
        // this size are searched.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        View siteRow = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // getChildAdapterPosition maps a bound row back to its index in visibleItems.
            FileManagerData item = (FileManagerData) dialog.fileAdapter.visibleItems.get(list.getChildAdapterPosition(child));
            if (item.getFileName().equals("site")) siteRow = child;
        }
        // If no bound row is named "site", siteRow stays null and this line throws.
        assertTrue(siteRow.performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(site.getPath(), main.getSharedPreferences("com.gartera.trebedit", Context.MODE_PRIVATE)
                .getString("projectFileStorageLocation", null));

        // Any extra entry in filteredItems would make the string differ from "[css]".
        main.openWorkspaceActivity(new View(main)); // the home screen's workspace tile
        Intent open = shadowOf(main).getNextStartedActivity();
        WorkspaceActivity workspace = Robolectric.buildActivity(WorkspaceActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (Object o : workspace.fileAdapter.filteredItems) names.add(((FileManagerData) o).getFileName());
        assertEquals("[css]", names.toString());
    }
}
