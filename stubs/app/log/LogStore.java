// Stand-in for Firebase Crashlytics internal LogStore: only the members that ServiceAdapter calls.
package app.log;

public interface LogStore {
    String name();

    void onEvent(long value, String text);
}
