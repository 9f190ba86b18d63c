// Stand-in for Firebase Crashlytics internal SettingsDefaults: only the members that app.dispatch2.SuggestionResult2 calls.
package app.settings;

public class SettingsDefaults {
    public static Object create(Object timeSource) {
        return null;
    }
}
