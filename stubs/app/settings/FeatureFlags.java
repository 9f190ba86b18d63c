// Stand-in for Firebase Crashlytics internal FeatureFlags: only the members that ServiceAdapter calls.
package app.settings;

public class FeatureFlags {
    public FeatureFlags(boolean collectReports, boolean collectAnrs, boolean collectBuildIds) {
    }
}
