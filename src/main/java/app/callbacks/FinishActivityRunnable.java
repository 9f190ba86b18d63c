/*
 * Finishes the redirect activity when run, unless it is already finishing; every action value
 * takes the same path.
 */
package app.callbacks;

import com.gartera.trebedit.OpenDeviceFilesRedirectActivity;

public final class FinishActivityRunnable implements Runnable {
    public final OpenDeviceFilesRedirectActivity activity;
    public final int action;

    public FinishActivityRunnable(OpenDeviceFilesRedirectActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // The isFinishing check keeps finish from being requested again on an activity
                // that is already closing.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                break;
            default:
                if (!activity.isFinishing()) {
                    activity.finish();
                }
        }
    }
}
