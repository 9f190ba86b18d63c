// Stand-in for Firebase internal AppInstance: only the members that app.dispatch2.SuggestionResult2 calls.
package app.core;

import android.content.Context;

public class AppInstance {
    public Context context;
    public Options options;

    public void ensureAlive() {
    }

    public static class Options {
        public String applicationId;
    }
}
