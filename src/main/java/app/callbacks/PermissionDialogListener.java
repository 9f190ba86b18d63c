/*
 * Dialog click handler for two permission flows, chosen by the constructor that built it. For the
 * browser (kind 0) it answers a web page's pending media request. If the Android permissions
 * behind the requested resource are already granted, it grants the stored resources and clears the
 * request; otherwise it asks the system only for the missing ones. For the editor (kind 1) it
 * saves the tab's file, closes the dialog and opens the named tab when the file can be accessed.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.EditorActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.editor.EditorFragment;
import app.editor.tab.BaseTabFragment;

public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AppCompatActivity activity;
    /**
     * For kind 0, the web resource being requested. For kind 1, the tab identifier passed to
     * scrollToTab.
     */
    public final String resource;
    /**
     * Holds a String[] of resources to grant for kind 0, or the BaseTabFragment to save for kind
     * 1. Each branch casts it back to its own type.
     */
    public final Object permissions;

    public PermissionDialogListener(BrowserActivity activity, String resource, String[] permissions) {
        this.kind = 0;
        this.activity = activity;
        this.resource = resource;
        this.permissions = permissions;}
/**
 * Kind 1 stores the fragment in the permissions field. Note that the argument order differs from
 * the first constructor.
 */
public PermissionDialogListener(EditorActivity activity, BaseTabFragment permissions, String resource) {
        this.kind = 1;
        this.activity = activity;
        this.permissions = permissions;
        this.resource = resource;}
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String resource = this.resource;
        Object permissions = this.permissions;
        AppCompatActivity activity = this.activity;
        switch (this.kind) {
            case 0: {
                BrowserActivity browserActivity = (BrowserActivity) activity;
                // Only audio and video capture are handled; any other resource leaves the pending
                // request untouched.
                if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                    // 0 means granted. Both RECORD_AUDIO and MODIFY_AUDIO_SETTINGS must be held
                    // before the web request is granted.
                    if (ContextCompat.checkSelfPermission(browserActivity, "android.permission.RECORD_AUDIO") == 0 && ContextCompat.checkSelfPermission(browserActivity, "android.permission.MODIFY_AUDIO_SETTINGS") == 0) {
                        PermissionRequest permissionRequest = browserActivity.pendingPermissionRequest;
                        // If the request was already answered and cleared, nothing is granted.
                        if (permissionRequest != null) {
                            permissionRequest.grant((String[]) permissions);
                            browserActivity.pendingPermissionRequest = null;
                        }
                    } else {
                        // Ask only for the audio permissions that are still missing.
                        if (ContextCompat.checkSelfPermission(browserActivity, "android.permission.MODIFY_AUDIO_SETTINGS") == 0) {
                            // Audio requests use request code 1 and the camera uses 2.
                            ActivityCompat.requestPermissions(browserActivity, new String[]{"android.permission.RECORD_AUDIO"}, 1);
                        } else if (ContextCompat.checkSelfPermission(browserActivity, "android.permission.RECORD_AUDIO") == 0) {
                            ActivityCompat.requestPermissions(browserActivity, new String[]{"android.permission.MODIFY_AUDIO_SETTINGS"}, 1);
                        } else {
                            // Example: when neither audio permission is held, both are requested
                            // in a single system prompt.
                            ActivityCompat.requestPermissions(browserActivity, new String[]{"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"}, 1);
                        }
                    }
                } else if (resource.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                    // Video capture needs only CAMERA.
                    if (ContextCompat.checkSelfPermission(browserActivity, "android.permission.CAMERA") == 0) {
                        PermissionRequest permissionRequest2 = browserActivity.pendingPermissionRequest;
                        if (permissionRequest2 != null) {
                            permissionRequest2.grant((String[]) permissions);
                            browserActivity.pendingPermissionRequest = null;
                        }
                    } else
                        ActivityCompat.requestPermissions(browserActivity, new String[]{"android.permission.CAMERA"}, 2);
                }
                break;
            }
            default:
                EditorActivity editorActivity = (EditorActivity) activity;
                // The cast requires the BaseTabFragment to be an EditorFragment; otherwise it
                // throws ClassCastException.
                EditorFragment editorFragment = (EditorFragment) ((EditorFragment) ((BaseTabFragment) permissions));
                // State is saved before the dialog closes; the tab named by resource opens only
                // when canAccessFile returns true.
                editorFragment.saveFile(true);
                dialog.dismiss();
                if (editorFragment.canAccessFile())
                    editorActivity.scrollToTab(resource);
        }
    }
}
