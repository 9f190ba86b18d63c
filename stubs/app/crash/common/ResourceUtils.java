// Stand-in for Firebase Crashlytics internal ResourceUtils: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

import android.content.Context;

public class ResourceUtils {
    public static String hash(String value) {
        return null;
    }

    public static int getResourceId(Context context, String name, String type) {
        return 0;
    }
}
