package remoteconfig;

/** STAND-IN for Firebase Remote Config's settings: only the minimum time between fetches. */
public final class EditorMoreMenuHost {
    private long minimumFetchIntervalInSeconds = configfetch.FetchHandler.defaultMinimumFetchInterval;

    public long getMinimumFetchIntervalInSeconds() {
        return minimumFetchIntervalInSeconds;
    }

    public void setMinimumFetchIntervalInSeconds(long seconds) {
        minimumFetchIntervalInSeconds = seconds;
    }
}
