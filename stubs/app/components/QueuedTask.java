// Stand-in for Firebase Crashlytics internal QueuedTask: only the members that app.dispatch2.SuggestionResult2 calls.
package app.components;

public class QueuedTask implements Runnable {
    public QueuedTask(int kind, Object first, Object second) {
    }

    @Override
    public void run() {
    }
}
