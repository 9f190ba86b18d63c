package app.callbacks;

import android.net.Uri;

import app.appopen.AppOpenManager;
import app.appopen.FileOpenCallback;
import app.editor2.EditorFile;
import com.gartera.trebedit.OpenDeviceFilesRedirectActivity;

public final class OpenFileCallback implements FileOpenCallback {
    public final OpenDeviceFilesRedirectActivity activity;
    public final EditorFile target;
    public final Uri uri;
    public OpenFileCallback(OpenDeviceFilesRedirectActivity activity, EditorFile file, Uri uri) {
        this.activity = activity;
        this.target = file;
        this.uri = uri;
    }

    /**
     * Runs when the launch ad flow completes. It opens the file in the editor and ends the
     * redirect activity. target must not be null.
     */
    @Override
    public void onComplete() {
        activity.openInEditor(uri, target.path);
        activity.finish();
    }
}
