// Stand-in for Google DataTransport internal EventStore: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.transport.metrics.DropReason;

/**
 * Every method here does nothing or gives null, while DataTransport's event store works on its
 * SQLite database.
 */
public class EventStore {
    public Clock clock;
    public Config config;

    public SQLiteDatabase getDatabase() {
        return null;
    }

    public static Object tryWithCursor(Cursor cursor, Object callback) {
        return null;
    }

    public void recordDropped(int count, DropReason reason, String transportName) {
    }

    public Object loadAll(Object callback) {
        return null;
    }

    public interface Clock {
        long getTime();
    }

    public static class Config {
        public long maxAgeMs;
    }
}
