/*
 * Handles dialog dismissal for two callers chosen by selector. 0 forwards to the emulator
 * fragment; any other value treats target as a browser activity and denies its pending web
 * permission request.
 */
package com.gartera.trebedit.device_emulator.ui;

import android.content.DialogInterface;
import android.webkit.PermissionRequest;

import com.gartera.trebedit.BrowserActivity;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int selector;
    public final Object target;

    public DialogDismissListener(Object target, int dialogType) {
        this.selector = dialogType;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (selector) {
            case 0:
                DeviceEmulatorFragment.onDialogDismissed((DeviceEmulatorFragment) target, dialog);
                return;
            default:
                BrowserActivity activity = (BrowserActivity) target;
                PermissionRequest permissionRequest = activity.pendingPermissionRequest;
                if (permissionRequest != null) {
                    permissionRequest.deny();
                    // Clearing the field after deny means a later dismissal finds null and does
                    // not answer the same request again.
                    activity.pendingPermissionRequest = null;
                    return;
                }
                return;
        }
    }
}
