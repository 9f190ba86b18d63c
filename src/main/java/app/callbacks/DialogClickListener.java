/*
 * Dialog click handler with two behaviours chosen by kind. Kind 0 denies the browser's pending web
 * permission request and clears it. Any other kind deletes the workspace's selected path. The
 * owner is cast to the activity that matches the kind, so a mismatched pair throws
 * ClassCastException.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;


import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.WorkspaceActivity;

import app.editor2.EditorFile;
import androidx.appcompat.app.AppCompatActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity owner;
    public DialogClickListener(AppCompatActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;}

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0: {
                BrowserActivity activity = (BrowserActivity) owner;
                // Must be non-null here. The field is reset afterwards so the same request is not
                // answered a second time.
                PermissionRequest permissionRequest = activity.pendingPermissionRequest;
                permissionRequest.deny();
                activity.pendingPermissionRequest = null;
                break;
            }
            default:
                // Any other kind deletes the workspace's selected file or folder.
                WorkspaceActivity workspaceActivity = (WorkspaceActivity) owner;
                EditorFile fileToEdit = new EditorFile(workspaceActivity.selectedPath, workspaceActivity);
                workspaceActivity.deleteFile(fileToEdit);}}
}
