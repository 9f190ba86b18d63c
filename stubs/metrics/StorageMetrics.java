// Stand-in for Google DataTransport internal StorageMetrics: only the members that MultiTypeCallback calls.
package metrics;

public class StorageMetrics {
    public StorageMetrics(long currentCacheSizeBytes, long maxCacheSizeBytes) {
    }
}
