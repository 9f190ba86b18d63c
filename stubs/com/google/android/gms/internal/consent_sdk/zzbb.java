package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;

import com.google.android.ump.ConsentForm;

/**
 * STAND-IN for the User Messaging Platform's consent form under its shrunk name. No consent is
 * required here, so no form is loaded; showing one ends at once, as dismissed.
 */
public final class zzbb implements ConsentForm {
    /** the form's error listener, handed out once (MultiModeWebViewClient) */
    public final java.util.concurrent.atomic.AtomicReference<Object> i = new java.util.concurrent.atomic.AtomicReference<>();

    /** show */
    public void a(Activity activity, OnConsentFormDismissedListener listener) {
        listener.onConsentFormDismissed(null);
    }
}
