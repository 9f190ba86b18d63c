// Stand-in for Firebase Crashlytics internal MultiValue: only the members that app.dispatch2.SuggestionResult2 calls.
package app.misc;

import android.content.Context;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public class MultiValue implements SuccessContinuation<Object, Object> {
    public Object primary;
    public Object secondary;

    public MultiValue(Context context, int kind) {
    }

    public MultiValue(int kind, Object first, Object second) {
    }

    public MultiValue(String name, Object fileStore, int kind, boolean flag) {
    }

    public MultiValue(Object[] strategies) {
    }

    /**
     * Returns null, so a task chained through this with onSuccessTask fails with a
     * NullPointerException.
     */
    @Override
    public Task<Object> then(Object result) {
        return null;
    }
}
