// Stand-in for Firebase Crashlytics internal TaskUtils: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.workers;

import com.google.android.gms.tasks.Task;

public class TaskUtils {
    public static Task<Object> firstOf(Task<?> first, Task<?> second) {
        return null;
    }
}
