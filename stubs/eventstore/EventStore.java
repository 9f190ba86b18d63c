// Stand-in for Google DataTransport internal EventStore: only the members that MultiTypeCallback calls.
package eventstore;

import android.database.sqlite.SQLiteDatabase;

import encoding.Encoding;
import metrics.DropReason;
import transport.TransportContext;

public class EventStore {
    public static Encoding DEFAULT_ENCODING;
    public EventStoreConfig config;
    public Clock clock;
    public Provider namespaceProvider;

    public interface Clock {
        long getTime();
    }

    public interface Provider {
        Object get();
    }

    public static Long findTransportContextId(SQLiteDatabase database, TransportContext transportContext) {
        return null;
    }

    public SQLiteDatabase getDatabase() {
        return null;
    }

    public void recordDroppedEvent(long count, DropReason reason, String transportName) {
    }

    /**
     * Never runs the function and returns null; the real store runs it transactionally.
     */
    public Object runInTransaction(DatabaseFunction function) {
        return null;
    }
}
