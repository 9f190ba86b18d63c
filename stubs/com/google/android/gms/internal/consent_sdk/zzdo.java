// Stand-in for User Messaging Platform internal zzdo: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public class zzdo {
    public zzdo(Object instance) {
    }
}
