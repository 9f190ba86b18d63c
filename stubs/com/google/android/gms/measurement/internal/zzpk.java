// Stand-in for Google Analytics for Firebase (measurement) internal zzpk: only the members that EditorTabStore calls.
package com.google.android.gms.measurement.internal;

public class zzpk {
    public zzim n;

    public Scheduler zzl() {
        return new Scheduler();
    }

    public static class Scheduler {
        public void x(Runnable runnable) {
        }
    }
}
