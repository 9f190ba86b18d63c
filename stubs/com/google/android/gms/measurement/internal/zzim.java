// Stand-in for Google Analytics for Firebase (measurement) internal zzim: only the members that TypedDelegate and EditorTabStore calls.
package com.google.android.gms.measurement.internal;

public class zzim {
    public String d;
    public zzhe.Logs k;

    public static void e(Object component) {
    }

    public boolean f() {
        return false;
    }

    public Worker j() {
        return new Worker();
    }

    public static class Worker {
        public void x() {
        }
    }
}
