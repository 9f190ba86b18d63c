// Stand-in for User Messaging Platform internal zzbx: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public class zzbx {
    public zzbx(Object factory) {
    }
}
