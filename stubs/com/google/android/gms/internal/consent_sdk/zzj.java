package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.util.Log;

import app.callbacks.ReadyCallback;

import com.google.android.ump.ConsentInformation;

import java.util.concurrent.atomic.AtomicReference;

/**
 * STAND-IN for the User Messaging Platform's consent information under its shrunk name: an update
 * always succeeds with no consent required, and there is no form.
 */
public final class zzj implements ConsentInformation {
    /** The form state: {@code c.b} holds the loaded form, none here. */
    public final FormHolder c = new FormHolder();

    /** getConsentStatus */
    public int a() {
        return CONSENT_STATUS_NOT_REQUIRED;
    }

    /** canRequestAds: ads need no consent here. */
    public boolean canRequestAds() {
        return true;
    }

    /** requestConsentInfoUpdate: the success listener is told at once; the failure listener never. */
    public void b(Activity activity, Object parameters, ReadyCallback onSuccess, Object onFailure) {
        Log.d("UMP", "consent info updated: not required (stand-in)");
        onSuccess.onReady();
    }

    public static final class FormHolder {
        public final AtomicReference<zzbb> b = new AtomicReference<>();
    }
}
