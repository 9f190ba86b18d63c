// Stand-in for User Messaging Platform internal zzbv: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public class zzbv {
    public zzbv(Object applicationProvider, Object formLoader) {
    }
}
