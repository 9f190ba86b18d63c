// Stand-in for Firebase Crashlytics internal WorkerPool: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.workers;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class WorkerPool {
    public Worker common;

    public WorkerPool(ExecutorService primary, ExecutorService secondary) {
    }

    public static class Worker implements Executor {
        public ExecutorService executor;

        public Object submit(Runnable task) {
            return null;
        }

        @Override
        public void execute(Runnable command) {
        }
    }
}
