// Stand-in for Google Analytics for Firebase (measurement) internal zzhz: only the members that TypedDelegate calls.
package com.google.android.gms.measurement.internal;

public interface zzhz {
    zzhe.Logs zzj();
}
