// Stand-in for Firebase Crashlytics internal TaskCallable: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public interface TaskCallable {
    Object call();
}
