// Stand-in for Firebase Crashlytics internal SettingsLoader: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport;

public class SettingsLoader {
    public Object settings;
    public Object settingsTask;
    public Object context;
    public Object request;
    public Object timeSource;
    public Object parser;
    public Object cache;
    public Object remoteCall;
    public Object arbiter;

    public Object loadCached(int kind) {
        return null;
    }
}
