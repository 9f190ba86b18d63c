// Stand-in for User Messaging Platform internal zzdm: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public final class zzdm {
    public static Object a(Object provider) {
        return null;
    }
}
