/*
 * Forwards permission events from the device emulator fragment to the browser activity. A new
 * request is handed to the activity's static handler, and a cancelled one clears the stored
 * pending request.
 */
package app.callbacks;

import android.webkit.PermissionRequest;

import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment;

public final class BrowserEmulatorCallbacks implements DeviceEmulatorFragment.EmulatorCallbacks {
    public final BrowserActivity activity;

    public BrowserEmulatorCallbacks(BrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionRequestCancelled(final PermissionRequest request) {
        activity.pendingPermissionRequest = null;
    }

    @Override
    public void onRequestPermission(PermissionRequest request) {
        BrowserActivity.handlePermissionRequest(activity, request);
    }
}
