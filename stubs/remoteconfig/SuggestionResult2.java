package remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Executor;

/**
 * STAND-IN for Firebase Remote Config (the remote-config object whose parts the app's start wires up
 * by hand). Nothing is fetched: a fetch completes with no remote values, so the defaults that the
 * app puts into {@link #defaultsCache} are what every read answers.
 */
public class SuggestionResult2 {
    public final Context context;
    /** Runs the config steps on the calling thread. */
    public final Executor executor = Runnable::run;
    public final m4.c_2 defaultsCache = new m4.c_2();
    public final m4.c_2 activatedCache = new m4.c_2();
    public final configfetch.FetchHandler fetchHandler;
    /** Reads values: activated first, then defaults. */
    public final m4.g_2 h = new m4.g_2(activatedCache, defaultsCache);

    protected SuggestionResult2(Context context) {
        this.context = context;
        SharedPreferences metadata = context.getSharedPreferences("frc_stand_in_metadata", Context.MODE_PRIVATE);
        fetchHandler = new configfetch.FetchHandler(executor, new m4.c_2(), metadata);
    }

    public boolean getBoolean(String key) {
        return h.getBoolean(key);
    }

    public long getLong(String key) {
        return h.getLong(key);
    }

    public String getString(String key) {
        return h.getString(key);
    }

    /** Makes the last fetched values the active ones; returns whether there were any. */
    public boolean activate() {
        configfetch.ConfigContainer fetched = fetchHandler.cache.c();
        if (fetched == null || fetched.configsJson.length() == 0) {
            return false;
        }
        activatedCache.put(fetched);
        return true;
    }
}
