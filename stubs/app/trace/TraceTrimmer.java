// Stand-in for Firebase Crashlytics internal TraceTrimmer: only the members that ServiceAdapter calls.
package app.trace;

public interface TraceTrimmer {
    StackTraceElement[] trimTrace(StackTraceElement[] elements);
}
