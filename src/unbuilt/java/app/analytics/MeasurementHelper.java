/*
 * Routes analytics events through EventFilter before passing them on, and registers listeners by
 * origin. logEvent drops events whose origin is blocked or whose parameters fail validation or the
 * allow check. registerListener accepts only the fiam and clx origins and skips an origin that
 * already has a listener. It wraps the caller's callback, hands an adapter to the SDK and records
 * the listener in listeners.
 */
package app.analytics;

import app.measurement.ClxCallbackAdapter;
import app.measurement.ClxListener;
import app.measurement.EventFilter;
import app.measurement.FiamCallbackAdapter;
import app.measurement.FiamListener;

import app.misc.Callback;
import app.support.ServiceAdapter;

import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.measurement.B_2;
import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import j$.util.concurrent.ConcurrentHashMap;

import java.util.HashSet;

public final class MeasurementHelper implements AnalyticsListener {
    public static volatile MeasurementHelper instance;
    public final AppMeasurementSdk sdk;
    /**
     * Maps each origin to its registered listener; a non-null entry blocks another registration
     * for that origin.
     */
    public final ConcurrentHashMap listeners;

    public MeasurementHelper(AppMeasurementSdk measurementSdk) {
        // A null SDK fails here with an exception instead of on first use.
        Preconditions.checkNotNull(measurementSdk);
        this.sdk = measurementSdk;
        this.listeners = new ConcurrentHashMap();
    }

    public final void logEvent(String str, Bundle bundle, String str2) {
        if (!EventFilter.blockedOrigins.contains(str) && EventFilter.isValidParams(bundle, str2) && EventFilter.isAllowed(str, bundle, str2)) {
            // Adds _r = 1 to the bundle only for _ae events from the clx origin.
            if ("clx".equals(str) && "_ae".equals(str2)) {
                bundle.putLong("_r", 1L);
            }
            zzed measurementClient = this.sdk.a;
            measurementClient.getClass();
            measurementClient.f(new B_2(measurementClient, str, str2, bundle, true));
        }
    }

    public final ServiceAdapter registerListener(String str, Callback callback) {
        // Returns null for blocked or empty origins, for an origin already registered, and for any
        // origin other than fiam or clx.
        if (EventFilter.blockedOrigins.contains(str) || str.isEmpty()) {
            return null;
        }
        ConcurrentHashMap concurrentHashMap = this.listeners;
        if (concurrentHashMap.containsKey(str) && concurrentHashMap.get(str) != null) {
            return null;
        }
        Object listener = null;
        AppMeasurementSdk measurementSdk = this.sdk;
        if ("fiam".equals(str)) {
            FiamListener listener2 = new FiamListener();
            listener = listener2;
            listener2.callback = callback;
            measurementSdk.a(new FiamCallbackAdapter(listener2));
            // The fiam listener starts with an empty events set, assigned after its adapter is
            // registered.
            listener2.events = new HashSet();
        } else if ("clx".equals(str)) {
            ClxListener listener3 = new ClxListener();
            listener = listener3;
            listener3.callback = callback;
            measurementSdk.a(new ClxCallbackAdapter(listener3));
        }
        if (listener == null) {
            return null;
        }
        concurrentHashMap.put(str, listener);
        // A non-null result signals that a listener was registered and stored.
        return new ServiceAdapter(2);
    }
}
