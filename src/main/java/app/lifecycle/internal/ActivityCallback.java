/*
 * Two-callback contract, each method receiving the Activity its event concerns.
 */
package app.lifecycle.internal;

import android.app.Activity;

public interface ActivityCallback {
    void onStart(Activity activity);
    void onResume(Activity activity);
}
