package l4;

import android.app.Application;
import android.content.Context;

import remoteconfig.SuggestionResult2;

/**
 * STAND-IN for Firebase Remote Config under its shrunk name ({@code FirebaseRemoteConfig}): one
 * instance for the application, serving the defaults the app sets (see {@link SuggestionResult2}).
 */
public final class c_2 extends SuggestionResult2 {
    private static c_2 instance;

    private c_2(Context context) {
        super(context);
    }

    /** getInstance */
    public static synchronized c_2 b() {
        Context application = currentApplication();
        // One per application object (a host that makes a new application gets a new config).
        if (instance == null || instance.context != application) {
            instance = new c_2(application);
        }
        return instance;
    }

    /** getBoolean */
    public boolean a(String key) {
        return getBoolean(key);
    }

    // The default app's context, as the real library takes it from its initialised app.
    private static Context currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application to read the config defaults from", e);
        }
    }
}
