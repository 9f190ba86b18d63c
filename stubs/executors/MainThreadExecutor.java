// Stand-in for Firebase concurrent internal MainThreadExecutor: only the members that SwitchAdapter calls.
package executors;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {
    public static final MainThreadExecutor INSTANCE = new MainThreadExecutor();

    @Override
    public void execute(Runnable command) {
    }
}
