// Stand-in for Firebase Crashlytics internal RemoteSettingsCall: only the members that app.dispatch2.SuggestionResult2 calls.
package app.network;

public class RemoteSettingsCall {
    public RemoteSettingsCall(String url, Object codec) {
    }
}
