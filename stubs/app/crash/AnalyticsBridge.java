// Stand-in for Firebase Crashlytics internal AnalyticsBridge: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash;

public class AnalyticsBridge {
    public AnalyticsBridge(Object proxy) {
    }
}
