/*
 * Reacts to an ads consent form being dismissed by passing a context, a callback holder and an
 * action callback to a_2.r. actionIndex picks the argument set. Index 0 expects a SettingsFragment
 * as target, and any other index expects an AdConsentCallback whose activity is used.
 */
package app.editor;

import com.gartera.trebedit.MainActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import actions.ActionCallback;
import app.callbacks.AdConsentCallback;
import pickers.ColorPickerHolder;

/** Loads the ads consent form for the target selected by actionIndex. */
public final class ActionRunner implements ConsentForm.OnConsentFormDismissedListener {
    public final Object target;
    public final int actionIndex;

    public ActionRunner(Object target, int actionIndex) {
        this.actionIndex = actionIndex;
        this.target = target;
    }

    /**
     * formError is not read, so each branch runs the same way whether or not the form closed with
     * an error.
     */
    public final void onConsentFormDismissed(FormError formError) {
        switch (this.actionIndex) {
            case 0:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                android.support.v4.media.session.a_2.r(settingsFragment.getContext(), new ColorPickerHolder(settingsFragment, 8), new ActionCallback(9));
                return;
            default:
                AdConsentCallback adConsentCallback = (AdConsentCallback) target;
                MainActivity owner = adConsentCallback.activity;
                int ignored = MainActivity.DEFAULT_VALUE;
                // A new AdConsentCallback is built on the same activity instead of reusing the
                // target.
                android.support.v4.media.session.a_2.r(owner, new AdConsentCallback(owner), new com.google.gson.internal.e_2(14));
                return;
        }
    }
}
