/*
 * After a fetch, completes with whether activation applied any values.
 */
package remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** STAND-IN for Firebase Remote Config's activate step after a fetch. */
public final class ConfigContinuation implements SuccessContinuation<Void, Boolean> {
    private final SuggestionResult2 remoteConfig;

    public ConfigContinuation(SuggestionResult2 remoteConfig) {
        this.remoteConfig = remoteConfig;
    }

    @Override
    public Task<Boolean> then(Void unused) {
        return Tasks.forResult(remoteConfig.activate());
    }
}
