// Stand-in for Google DataTransport internal EventUploader: only the members that MultiTypeCallback calls.
package scheduling;

import transport.TransportContext;

public class EventUploader {
    public Object eventStore;
    public WorkScheduler workScheduler;

    public interface WorkScheduler {
        void schedule(TransportContext transportContext, int attemptNumber, boolean force);
    }
}
