// Stand-in for Google Analytics for Firebase (measurement) internal zzhe (a log channel) and its Logs holder: only the members that TypedDelegate and EditorTabStore calls.
package com.google.android.gms.measurement.internal;

public class zzhe {
    public void a(Object arg, String message) {
    }

    public void b(Object arg, String message, Object arg2) {
    }

    public void c(Object arg, String message, Object arg2, Object arg3) {
    }

    public void d(String message) {
    }

    public static class Logs {
        public final zzhe h = new zzhe();
        public final zzhe i = new zzhe();
        public final zzhe j = new zzhe();
        public final zzhe k = new zzhe();
        public final zzhe l = new zzhe();
        public final zzhe m = new zzhe();
        public final zzhe n = new zzhe();
        public final zzhe o = new zzhe();
        public final zzhe p = new zzhe();

        public boolean w(int level) {
            return false;
        }
    }
}
