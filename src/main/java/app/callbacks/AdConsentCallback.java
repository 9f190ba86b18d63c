/*
 * Bridges the main activity to consent-form and ad-session events. A loaded consent form is shown
 * only for one consent status value. Reloading or dismissing an ad session both re-apply the
 * activity's bar colors.
 */
package app.callbacks;

import app.editor.ActionRunner;
import app.editor.AdSessionListener;
import com.google.android.gms.internal.consent_sdk.zzbb;
import com.gartera.trebedit.MainActivity;

public final class AdConsentCallback implements e3.d_2, AdSessionListener {
    public final MainActivity activity;

    public AdConsentCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void f(zzbb consentForm) {
        // Show the loaded form only while the consent status is 2
        if (activity.consentInformation.a() == 2) {
            consentForm.a(activity, new ActionRunner(this, 1));
        }
    }

    /**
     * Reload and dismiss end in the same color refresh, so the bars look the same after either
     * event.
     */
    @Override
    public void reload() {
        MainActivity.applyBarColors(activity);
    }

    @Override
    public void dismiss() {
        MainActivity.applyBarColors(activity);
    }
}
