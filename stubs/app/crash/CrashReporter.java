// Stand-in for Firebase Crashlytics internal CrashReporter: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash;

public class CrashReporter {
    public CrashReporter(Object core) {
    }
}
