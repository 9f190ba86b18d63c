// Stand-in for Firebase Remote Config internal RemoteConfig: only the members that MultiTypeCallback calls.
package remoteconfig;

import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

import config.ConfigContainer;

public class RemoteConfig {
    public CacheClient cacheClient;
    public Executor executor;

    public static class CacheClient {
        public Task put(ConfigContainer container) {
            return null;
        }
    }
}
