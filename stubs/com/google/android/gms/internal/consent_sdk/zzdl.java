// Stand-in for User Messaging Platform internal zzdl: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public class zzdl {
    public Object c;

    public Object zza() {
        return null;
    }
}
