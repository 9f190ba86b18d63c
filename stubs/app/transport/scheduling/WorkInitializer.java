// Stand-in for Google DataTransport internal WorkInitializer: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.scheduling;

import app.transport.model.EventContext;

public class WorkInitializer {
    public Object eventStore;
    public Scheduler scheduler;

    public interface Scheduler {
        void schedule(EventContext context, int attempt, boolean force);
    }
}
