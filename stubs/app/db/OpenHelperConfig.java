// Stand-in for AndroidX SQLite internal OpenHelperConfig: only the members that ServiceAdapter calls.
package app.db;

import android.content.Context;

import app.sql.OpenHelperCallback;

public class OpenHelperConfig {
    public boolean useNoBackupDirectory;
    public String name;
    public Context context;
    public OpenHelperCallback callback;
}
