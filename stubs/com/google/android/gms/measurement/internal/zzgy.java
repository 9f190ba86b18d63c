// Stand-in for Google Analytics for Firebase (measurement) internal zzgy: only the members that EditorTabStore calls.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public interface zzgy {
    void a(String appId, Bundle bundle, String eventName);
}
