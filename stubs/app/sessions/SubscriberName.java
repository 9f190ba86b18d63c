// Stand-in for Firebase Sessions internal SubscriberName: only the members that app.dispatch2.SuggestionResult2 calls.
package app.sessions;

public enum SubscriberName {
    CRASHLYTICS
}
