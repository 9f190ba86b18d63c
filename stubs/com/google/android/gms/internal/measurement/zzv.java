// Stand-in for Google Analytics for Firebase (measurement) internal zzv: only the members that TypedDelegate calls.
package com.google.android.gms.internal.measurement;

public interface zzv {
}
