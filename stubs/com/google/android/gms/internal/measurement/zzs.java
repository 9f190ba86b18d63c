// Stand-in for Google Analytics for Firebase (measurement) internal zzs: only the members that TypedDelegate calls.
package com.google.android.gms.internal.measurement;

public enum zzs {
    zza, zzb, zzc, zzd, zze
}
