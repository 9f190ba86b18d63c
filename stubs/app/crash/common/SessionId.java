// Stand-in for Firebase Crashlytics internal SessionId: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public class SessionId {
    public String value;
}
