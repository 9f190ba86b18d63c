package app.callbacks;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

import androidx.lifecycle.g0_2;

import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.WorkspaceActivity;

import app.dispatch2.UiEventHandler;
import app.editor2.EditorFile;
import i.g_2;

/**
 * Kind 0 denies the browser's pending permission request, which must be set here, then clears it
 * so it is not answered again.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final g_2 owner;
    public DialogClickListener(g_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) owner;
                PermissionRequest permissionRequest = activity.pendingPermissionRequest;
                permissionRequest.deny();
                activity.pendingPermissionRequest = null;
                break;
            }
            default:
                // Any other kind runs an edit task on the workspace's current file, handled by
                // UiEventHandler kind 8.
                WorkspaceActivity workspaceActivity = (WorkspaceActivity) owner;
                EditorFile fileToEdit = new EditorFile(workspaceActivity.currentFile, workspaceActivity);
                workspaceActivity.taskRunner.execute(fileToEdit, g0_2.f(workspaceActivity), new UiEventHandler(workspaceActivity, 8));}}
}
