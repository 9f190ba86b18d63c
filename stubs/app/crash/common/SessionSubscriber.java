// Stand-in for Firebase Crashlytics internal SessionSubscriber: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public class SessionSubscriber {
    public SessionSubscriber(Object arbiter, Object fileStore) {
    }
}
