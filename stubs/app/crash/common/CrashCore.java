// Stand-in for Firebase Crashlytics internal CrashCore: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

import android.content.Context;

import app.crash.files.FileStore;
import app.crash.workers.WorkerPool;
import app.misc.MultiValue;
import app.misc.ValueBox;

public class CrashCore {
    public Context context;
    public Object identity;
    public Object arbiter;
    public FileStore fileStore;
    public WorkerPool workers;
    public ValueBox remoteConfigDeferred;
    public MultiValue crashMarker;
    public MultiValue initializationMarker;
    public Object startupInfo;
    public Object sessionSubscriber;
    public Object nativeComponent;
    public Object analyticsLogger;
    public CrashController controller;

    /**
     * Ignores all arguments, so every field stays null; CrashlyticsCore stores them and takes
     * context from the app.
     */
    public CrashCore(Object app, Object identity, Object nativeProxy, Object arbiter, Object analyticsBridge,
                     Object secondAnalyticsBridge, Object fileStore, Object sessionSubscriber,
                     Object remoteConfig, Object workers) {
    }
}
