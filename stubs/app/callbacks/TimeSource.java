// Stand-in for Firebase Crashlytics internal TimeSource: only the members that ServiceAdapter calls.
package app.callbacks;

public interface TimeSource {
    long now();
}
