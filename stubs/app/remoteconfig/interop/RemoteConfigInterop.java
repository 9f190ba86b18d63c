// Stand-in for Firebase Remote Config internal RemoteConfigInterop: only the members that app.dispatch2.SuggestionResult2 calls.
package app.remoteconfig.interop;

public interface RemoteConfigInterop {
}
