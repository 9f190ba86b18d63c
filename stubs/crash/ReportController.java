// Stand-in for Firebase Crashlytics internal ReportController: only the members that ActionHandler calls.
package crash;

import com.google.android.gms.tasks.TaskCompletionSource;

public class ReportController {
    public Writer writer;
    public Session session;
    public final TaskCompletionSource<Object> reportsSent = new TaskCompletionSource<>();

    public static void prepare(ReportController controller) {
    }

    public static class Writer {
        public void writeReports(Object settings, String sessionId) {
        }
    }

    public static class Session {
        public String id;
    }
}
