// Stand-in for Firebase Crashlytics internal BuildIdInfo: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public class BuildIdInfo {
    public String libraryName;

    public BuildIdInfo(String libraryName, String arch, String buildId) {
    }
}
