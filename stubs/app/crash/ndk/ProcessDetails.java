// Stand-in for Firebase Sessions internal ProcessDetails: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.ndk;

import android.content.Context;

public class ProcessDetails {
    public static final ProcessDetails INSTANCE = new ProcessDetails();

    public Object current(Context context) {
        return null;
    }
}
