// Stand-in for Firebase DataTransport internal TransportFactoryImpl: only the members that EditorTabStore calls.
package app.transport.runtime;

import app.misc.TaskCallback;
import app.transport.Encoding;
import app.transport.Event;
import app.transport.TransportFactory;

public class TransportFactoryImpl implements TransportFactory {
    public Transport getTransport(String name, Encoding encoding, Object transformer) {
        return new Transport();
    }

    public static class Transport {
        public void schedule(Event event, TaskCallback callback) {
        }
    }
}
