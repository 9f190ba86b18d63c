// Stand-in for Firebase Analytics connector internal AnalyticsConnector: only the members that app.dispatch2.SuggestionResult2 calls.
package app.analytics;

public interface AnalyticsConnector {
}
