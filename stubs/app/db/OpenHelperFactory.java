// Stand-in for AndroidX SQLite internal OpenHelperFactory: only the members that ServiceAdapter calls.
package app.db;

public interface OpenHelperFactory {
    OpenHelper buildSession(OpenHelperConfig config);
}
