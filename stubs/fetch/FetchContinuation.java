package fetch;

import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

import configfetch.ConfigContainer;
import configfetch.FetchHandler;

/**
 * STAND-IN for Firebase Remote Config's fetch step: with no server to ask, the fetch completes at
 * once with no remote values, and the fetched cache stays as it was.
 */
public final class FetchContinuation implements Continuation<ConfigContainer, Task<ConfigContainer>> {
    private final FetchHandler fetchHandler;
    private final long minimumFetchIntervalInSeconds;
    private final Map<String, String> headers;

    public FetchContinuation(FetchHandler fetchHandler, long minimumFetchIntervalInSeconds, Map<String, String> headers) {
        this.fetchHandler = fetchHandler;
        this.minimumFetchIntervalInSeconds = minimumFetchIntervalInSeconds;
        this.headers = headers;
    }

    @Override
    public Task<ConfigContainer> then(Task<ConfigContainer> cachedTask) {
        Log.d("RemoteConfig", "fetch " + headers + " (interval " + minimumFetchIntervalInSeconds
                + " s): no remote values, the defaults stand");
        return fetchHandler.cache.get();
    }
}
