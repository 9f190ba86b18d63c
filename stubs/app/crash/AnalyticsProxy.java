// Stand-in for Firebase Crashlytics internal AnalyticsProxy: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash;

public class AnalyticsProxy {
    public AnalyticsProxy(Object deferred) {
    }
}
