// Stand-in for Firebase Crashlytics internal InstallIdentity: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

import android.content.Context;

public class InstallIdentity {
    public static final String INVALID_CHARS = "";

    public InstallIdentity(Context context, String packageName, Object installations, Object arbiter) {
    }

    public String installerName() {
        return null;
    }
}
