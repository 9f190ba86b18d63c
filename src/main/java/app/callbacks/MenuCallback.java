package app.callbacks;

import android.net.Uri;

import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FilePickedListener;

/**
 * The picker callback the workspace's file-manager hosts hand the dialog: a document or folder
 * picked through the system picker goes to the same host as a path picked in the dialog.
 */
public final class MenuCallback implements FilePickedListener {
    public final EditorMenuCallback host;
    public final int kind;

    public MenuCallback(EditorMenuCallback host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void onUriSelected(Uri uri) {
        host.onPathSelected(uri.toString(), "");
    }
}
