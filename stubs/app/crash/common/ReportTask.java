// Stand-in for Firebase Crashlytics internal ReportTask: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.common;

public class ReportTask implements Runnable {
    public ReportTask(Object core, Object settings, int kind) {
    }

    @Override
    public void run() {
    }
}
