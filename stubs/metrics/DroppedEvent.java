// Stand-in for Google DataTransport internal DroppedEvent: only the members that MultiTypeCallback calls.
package metrics;

public class DroppedEvent {
    public DroppedEvent(long count, DropReason reason) {
    }
}
