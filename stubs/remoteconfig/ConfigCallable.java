package remoteconfig;

import java.util.concurrent.Callable;

/**
 * STAND-IN for Firebase Remote Config's settings step (kind 0): stores the settings' minimum fetch
 * interval where the fetcher reads it.
 */
public final class ConfigCallable implements Callable<Void> {
    private final int kind;
    private final SuggestionResult2 remoteConfig;
    private final EditorMoreMenuHost settings;

    public ConfigCallable(int kind, SuggestionResult2 remoteConfig, EditorMoreMenuHost settings) {
        this.kind = kind;
        this.remoteConfig = remoteConfig;
        this.settings = settings;
    }

    @Override
    public Void call() {
        if (kind == 0) {
            remoteConfig.fetchHandler.metadataClient.preferences.edit()
                    .putLong("minimum_fetch_interval_in_seconds", settings.getMinimumFetchIntervalInSeconds())
                    .apply();
        }
        return null;
    }
}
