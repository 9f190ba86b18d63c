// Stand-in for Firebase Crashlytics internal SettingsFile: only the members that app.dispatch2.SuggestionResult2 calls.
package app.storage;

public class SettingsFile {
    public SettingsFile(Object fileStore) {
    }
}
