/*
 * Turns a loaded file list into folder entries for the editor's local project list, and reports
 * whether any editor dialog, panel, menu or open tab is present. onFilesLoaded adds entries to the
 * activity's localProjectItems and pushes them to the project list adapter only while the local
 * tab button is selected. isActive reads the activity's dialog and panel flags, its more menu and
 * its tab manager.
 */
package app.callbacks;

import android.widget.Toast;

import app.dispatchers.AppUtils;
import app.editor2.EditorFile;
import app.editor2.ListCallbackHandler;
import app.misc.ShowcaseCondition;
import app.tabs.TabManager;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.ide.EditorMoreMenu;

import java.util.ArrayList;
import java.util.List;

public final class EditorFileListCallback implements ListCallbackHandler, ShowcaseCondition {
    public final EditorActivity activity;

    public EditorFileListCallback(EditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilesLoaded(ArrayList data) {
        EditorActivity activity = this.activity;
        // A null list means the path could not be read: the user gets a toast, localProjectItems
        // is replaced by an empty list, and the adapter is left untouched.
        if (data == null) {
            Toast.makeText(activity, activity.getString(R.string.invalid_path_message), Toast.LENGTH_SHORT).show();
            activity.localProjectItems = new ArrayList<>();
            return;
        }
        List<EditorFile> sorted = (List<EditorFile>) AppUtils.sortItemsDescending(data);
        // Counts directories only, since files never advance it, so the fifth folder in sorted
        // order is the last non-local one whose contents are read.
        int counter = 0;
        for (EditorFile item : sorted) {
            if (item.isDirectory()) {
                counter++;
                String moreDirsName = activity.getString(R.string.project_dir_hint);
                String moreDirsDescription = "";
                // Local folders, and the first few others, get their contents listed.
                if (item.isLocalFile() || counter <= 5) {
                    EditorFile[] subFiles = item.listFiles2();
                    int numFiles = subFiles.length;
                    moreDirsName += " (" + numFiles + ")";
                    moreDirsDescription = " " + AppUtils.listItemNamesPreview(subFiles, 5);
                } else {
                    // Example: the sixth non-local folder gets the hint plus " (..)" and an empty
                    // description, and listFiles2 is not called for it.
                    moreDirsName += " (..)";
                }

                // Each entry is added to whatever localProjectItems already holds; the list is
                // only replaced on null input.
                FileManagerData node = new FileManagerData(item.getName(),
                        moreDirsName, moreDirsDescription, R.drawable.ic_folder_open_black_24dp, item.path);
                activity.localProjectItems.add(node);
            }
        }

        if (activity.localTabButton.isSelected()) {
            activity.projectListAdapter.refreshItems(activity.localProjectItems);
        }
    }


    @Override
    public boolean isActive() {
        EditorActivity activity = this.activity;
        if (activity.isOpenProjectDialogShowing || activity.isFileNameDialogShowing || activity.isNewFileDialogShowing
                || activity.isExtractDialogShowing || activity.isPremiumMessageShowing || activity.isTabPanelShowing) {
            return true;
        }

        EditorMoreMenu menu = activity.editorMoreMenu;
        boolean inActive = menu != null && menu.isShowing;
        if (inActive) {
            return true;
        }

        // Open tabs alone make this true even when no dialog or menu is showing; a missing tab
        // manager counts as no tabs.
        TabManager tabManager = activity.tabManager;
        return tabManager != null && !tabManager.getTabs().isEmpty();
    }
}
