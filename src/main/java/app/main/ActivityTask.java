package app.main;

import android.app.Activity;

import com.google.android.gms.internal.consent_sdk.zzbb;

/**
 * The home screen's consent-form load listener: a loaded form is shown over the activity.
 */
public final class ActivityTask implements e3.d_2 {
    public final Activity activity;

    public ActivityTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void f(zzbb consentForm) {
        consentForm.a(activity, formError -> {
        });
    }
}
