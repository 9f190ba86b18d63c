// Stand-in for Firebase Crashlytics internal LogStore: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.logs;

public class LogStore {
    public LogStore(Object fileStore) {
    }
}
