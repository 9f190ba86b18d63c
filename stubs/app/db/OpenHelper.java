// Stand-in for AndroidX SQLite internal OpenHelper: only the members that ServiceAdapter calls.
package app.db;

public interface OpenHelper {
}
