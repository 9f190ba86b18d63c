// Stand-in for the consent SDK / Crashlytics internal ConsentHolder: only the members that DispatchTask calls.
package app.installation;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConsentHolder {
    public Manager manager;

    public static class Manager {
        public Host host;
        public Context context;
        public Session session;
        public Reporter reporter;

        public String currentSessionId() {
            return null;
        }
    }

    public static class Host {
        public Object cache;
    }

    public static class Session {
        public final AtomicBoolean handling = new AtomicBoolean();
    }

    public static class Reporter {
        public void persistEvent(Throwable error, Thread thread, String type, app.reporting.ErrorEvent event, boolean fatal) {
        }
    }
}
