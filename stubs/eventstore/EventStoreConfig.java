// Stand-in for Google DataTransport internal EventStoreConfig: only the members that MultiTypeCallback calls.
package eventstore;

public class EventStoreConfig {
    public static EventStoreConfig DEFAULT;
    public long maxStorageSize;
    public int maxBlobSize;
}
