// Stand-in for Google DataTransport internal StoredEvent: only the members that MultiTypeCallback calls.
package eventstore;

import transport.Event;
import transport.TransportContext;

public class StoredEvent {
    public StoredEvent(long id, TransportContext transportContext, Event event) {
    }
}
