// Stand-in for Firebase Crashlytics internal CoreTask: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

import java.util.concurrent.Callable;

public class CoreTask implements Callable<Object> {
    public CoreTask(Object core, int kind) {
    }

    @Override
    public Object call() {
        return null;
    }
}
