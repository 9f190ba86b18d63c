// Stand-in for Firebase Crashlytics internal Settings: only the members that ServiceAdapter calls.
package app.settings;

import app.common.SessionData;

public class Settings {
    public Settings(long expiresAtMillis, SessionData sessionData, FeatureFlags featureFlags, double onDemandUploadRatePerMinute, double onDemandBackoffBase, int onDemandBackoffStepDurationSeconds) {
    }
}
