// Stand-in for Firebase Crashlytics internal TimeProvider: only the members that ServiceAdapter calls.
package app.timing;

public interface TimeProvider {
}
