// Stand-in for Firebase Crashlytics internal TrimStrategy: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.stacktrace;

public interface TrimStrategy {
}
