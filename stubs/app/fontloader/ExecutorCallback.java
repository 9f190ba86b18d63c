// Stand-in for EmojiCompat internal ExecutorCallback: only the members that DispatchTask calls.
package app.fontloader;

public class ExecutorCallback {
    public ExecutorCallback(app.helper.ActivityHelper helper, java.util.concurrent.ThreadPoolExecutor executor) {
    }
}
