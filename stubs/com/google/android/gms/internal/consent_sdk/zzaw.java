// Stand-in for User Messaging Platform internal zzaw: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public interface zzaw {
}
