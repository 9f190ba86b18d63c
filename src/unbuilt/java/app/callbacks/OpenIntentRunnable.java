package app.callbacks;

import android.net.Uri;

import app.appopen.AppOpenManager;
import app.appopen.FileOpenCallback;
import app.editor2.EditorFile;
import com.gartera.trebedit.OpenDeviceFilesRedirectActivity;

public final class OpenIntentRunnable implements Runnable {
    public final OpenDeviceFilesRedirectActivity activity;
    public final boolean newTask;
    public final AppOpenManager launcher;
    public final EditorFile target;
    public final Uri uri;

    public OpenIntentRunnable(OpenDeviceFilesRedirectActivity activity, boolean newTask, AppOpenManager launcher, EditorFile file, Uri uri) {
        this.activity = activity;
        this.newTask = newTask;
        this.launcher = launcher;
        this.target = file;
        this.uri = uri;
    }

    @Override
    public void run() {
        // Nothing is opened once the activity is destroyed or finishing.
        if (activity.destroyed || activity.isFinishing()) {
            return;
        }
        // Without a new task the file opens at once. Otherwise an app-open ad may show first, and
        // the file opens from the callback. target must not be null.
        if (!newTask) {
            activity.openInEditor(uri, target.path);
            activity.finish();
        } else {
            FileOpenCallback callback = new OpenFileCallback(activity, target, uri);
            launcher.showAdIfAvailable(activity, "app_launch_ext_intent", callback);
        }
    }
}
