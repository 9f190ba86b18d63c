package m4;

import android.util.Log;

import java.util.regex.Pattern;

import configfetch.ConfigContainer;

/**
 * STAND-IN for Firebase Remote Config's value reader under its shrunk name: a key is looked up in
 * the activated values, then in the defaults; a key in neither reads as false, 0 or "".
 */
public final class g_2 {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    /** The activated values. */
    public final c_2 c;
    /** The defaults. */
    public final c_2 d;

    public g_2(c_2 activated, c_2 defaults) {
        this.c = activated;
        this.d = defaults;
    }

    /** The key's value in the cache, or null. */
    public static String c(c_2 cache, String key) {
        ConfigContainer container = cache.c();
        if (container == null) {
            return null;
        }
        return container.configsJson.optString(key, null);
    }

    /** Tells that an activated value was read (the real one tells its listeners; none here). */
    public void b(String key, ConfigContainer container) {
        Log.d("RemoteConfig", "read activated " + key);
    }

    public String getString(String key) {
        String value = c(c, key);
        if (value != null) {
            b(key, c.c());
            return value;
        }
        value = c(d, key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
