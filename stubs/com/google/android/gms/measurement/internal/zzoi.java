// Stand-in for Google Analytics for Firebase (measurement) internal zzoi: only the members that TypedDelegate calls.
package com.google.android.gms.measurement.internal;

import android.os.Bundle;

public class zzoi implements zzhz {
    public Object c;

    public void o() {
    }

    public void v() {
    }

    public Store m() {
        return new Store();
    }

    public Events p() {
        return new Events();
    }

    @Override
    public zzhe.Logs zzj() {
        return new zzhe.Logs();
    }

    public static class Store {
        public final LongValue s = new LongValue();
        public final LongValue t = new LongValue();
        public final BooleanValue o = new BooleanValue();
        public final StringValue y = new StringValue();

        public boolean s(long time) {
            return false;
        }
    }

    public static class LongValue {
        public void b(long value) {
        }
    }

    public static class BooleanValue {
        public void a(boolean value) {
        }

        public boolean b() {
            return false;
        }
    }

    public static class StringValue {
        public String a() {
            return null;
        }
    }

    public static class Events {
        public void w(long time, Object value, String origin, String name) {
        }

        public void v(long time, Bundle params, String origin, String name) {
        }
    }
}
