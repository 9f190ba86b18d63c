// Stand-in for Firebase Crashlytics internal CrashController: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

import app.crash.workers.WorkerPool;

public class CrashController {
    public WorkerPool workers;
    public Object nativeComponent;
    public Thread.UncaughtExceptionHandler uncaughtHandler;

    /**
     * Drops every argument and leaves the fields null, unlike the Crashlytics controller, which
     * stores them.
     */
    public CrashController(Object context, Object identity, Object arbiter, Object fileStore, Object crashMarker,
                           Object appData, Object metadata, Object logStore, Object reportStore,
                           Object nativeComponent, Object analyticsLogger, Object sessionSubscriber, Object workers) {
    }
}
