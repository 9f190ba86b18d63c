/*
 * Receives the folder picked for project storage on the settings screen. If the folder is
 * writable, it saves the folder as the storage location and later hides the storage panel;
 * otherwise it shows a no-permission toast and stops.
 */
package app.editor;

import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.gartera.trebedit.R;

import app.editor2.EditorFile;
import app.filemanager.ui.FilePickedListener;
import app.misc.ActionHandler;

public final class ProjectFolderPickListener implements FilePickedListener {
    public final ActionHandler fragmentRef;
    public final SettingsFragment fragment;

    public ProjectFolderPickListener(ActionHandler fragmentRef) {
        this.fragmentRef = fragmentRef;
        // The handler's value is cast here at construction, so a value that is not a
        // SettingsFragment fails at once.
        this.fragment = (SettingsFragment) fragmentRef.value;
    }

    @Override
    public void onUriSelected(Uri uri) {
        SettingsFragment owner = fragment;
        if (!new EditorFile(owner.getContext(), uri).canWrite2()) {
            Toast.makeText(owner.getContext(), owner.getString(R.string.editor_settings_stor_loc_folder_picker_no_write_permission_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        SettingsFragment.applyStorageLocation(owner, uri.toString());
        // The panel closes 1200 ms later through DeferredAction index 1, which does nothing if the
        // panel is already hidden. new Handler() binds to the calling thread's looper.
        new Handler().postDelayed(new DeferredAction(owner, 1), 1200L);
    }
}
