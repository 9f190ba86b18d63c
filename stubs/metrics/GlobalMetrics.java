// Stand-in for Google DataTransport internal GlobalMetrics: only the members that MultiTypeCallback calls.
package metrics;

public class GlobalMetrics {
    public GlobalMetrics(StorageMetrics storageMetrics) {
    }
}
