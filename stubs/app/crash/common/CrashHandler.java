// Stand-in for Firebase Crashlytics internal CrashHandler: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public CrashHandler(Object listener, Object settings, Thread.UncaughtExceptionHandler defaultHandler,
                        Object nativeComponent) {
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
    }
}
