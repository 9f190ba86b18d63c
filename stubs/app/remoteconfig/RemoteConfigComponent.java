// Stand-in for Firebase Remote Config internal RemoteConfigComponent: only the members that app.dispatch2.SuggestionResult2 calls.
package app.remoteconfig;

import app.remoteconfig.interop.RemoteConfigInterop;

public class RemoteConfigComponent implements RemoteConfigInterop {
    public Config getDefault() {
        return null;
    }

    public static class Config {
        public Rollouts rollouts;
    }

    public static class Rollouts {
        public Object listeners;
        public Object storage;
        public Object executor;
    }
}
