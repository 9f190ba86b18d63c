// Stand-in for Firebase Crashlytics internal AppData: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public class AppData {
    public Object buildId;

    public AppData(String appId, String buildId, Object buildIds, String installerName, String packageName,
                   String versionCode, String versionName, Object installerSource) {
    }
}
