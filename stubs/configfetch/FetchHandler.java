package configfetch;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * STAND-IN for Firebase Remote Config's fetcher. There is no server: a fetch answers no values
 * (see fetch.FetchContinuation), so {@link #cache} stays empty and the defaults stand.
 */
public final class FetchHandler {
    /** Minutes to wait after repeated failures (the stand-in never fails). */
    public static final int[] backoffIntervals = {2, 4, 8, 16, 32, 64, 128, 256};
    /** Twelve hours, used while no interval is saved. */
    public static final long defaultMinimumFetchInterval = 43200L;

    public final Executor executor;
    /** The fetched values. */
    public final m4.c_2 cache;
    public final MetadataClient metadataClient;
    public final Map<String, String> headers = new HashMap<>();

    public FetchHandler(Executor executor, m4.c_2 cache, SharedPreferences metadata) {
        this.executor = executor;
        this.cache = cache;
        this.metadataClient = new MetadataClient(metadata);
    }

    /** Where the fetch settings are kept. */
    public static final class MetadataClient {
        public final SharedPreferences preferences;

        MetadataClient(SharedPreferences preferences) {
            this.preferences = preferences;
        }
    }
}
