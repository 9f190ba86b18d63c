// Stand-in for AndroidX SQLite internal EditorPreferences: only the members that ServiceAdapter calls.
package app.config;

import android.content.Context;

import app.db.OpenHelper;
import app.sql.OpenHelperCallback;

public class EditorPreferences implements OpenHelper {
    public EditorPreferences(Context context, String name, OpenHelperCallback callback, boolean useNoBackupDirectory) {
    }
}
