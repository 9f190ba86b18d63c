// Stand-in for Firebase Remote Config internal ConfigStorage: only the members that app.dispatch2.SuggestionResult2 calls.
package app.remoteconfig.storage;

import com.google.android.gms.tasks.Task;

public class ConfigStorage {
    public Task<Object> load() {
        return null;
    }
}
