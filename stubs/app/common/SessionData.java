// Stand-in for Firebase Crashlytics internal SessionData: only the members that ServiceAdapter calls.
package app.common;

public class SessionData {
    public SessionData(int maxCustomExceptionEvents) {
    }
}
