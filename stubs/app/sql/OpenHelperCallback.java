// Stand-in for AndroidX SQLite internal OpenHelperCallback: only the members that ServiceAdapter calls.
package app.sql;

public class OpenHelperCallback {
}
