// Stand-in for Firebase Crashlytics internal SettingsParser: only the members that ServiceAdapter calls.
package app.settings;

import app.timing.TimeProvider;

import org.json.JSONObject;

public interface SettingsParser {
    Settings createConfig(TimeProvider timeProvider, JSONObject json);
}
