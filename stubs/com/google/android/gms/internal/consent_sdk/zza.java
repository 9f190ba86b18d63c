package com.google.android.gms.internal.consent_sdk;

import android.content.Context;

import consent.ConsentComponent;

/** STAND-IN for the User Messaging Platform's entry under its shrunk name: the component for the app. */
public final class zza {
    private zza() {
    }

    public static ConsentComponent a(Context context) {
        return ConsentComponent.getInstance();
    }
}
