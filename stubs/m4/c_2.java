package m4;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import configfetch.ConfigContainer;

/**
 * STAND-IN for Firebase Remote Config's config cache under its shrunk name: holds one set of values
 * in memory (the real one also keeps it in a file).
 */
public final class c_2 {
    private ConfigContainer container;

    public synchronized Task<ConfigContainer> put(ConfigContainer configContainer) {
        container = configContainer;
        return Tasks.forResult(configContainer);
    }

    public synchronized Task<ConfigContainer> get() {
        return Tasks.forResult(container);
    }

    /** The values held now, or null (getBlocking). */
    public synchronized ConfigContainer c() {
        return container;
    }
}
