// Stand-in for Firebase Crashlytics internal SettingsRequest: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.settings;

public class SettingsRequest {
    public String instanceId;

    public SettingsRequest(String appId, String deviceModel, String osBuild, String osRelease, Object identity,
                           String instanceId, String versionName, String versionCode, Object mechanismId) {
    }
}
