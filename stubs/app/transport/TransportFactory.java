// Stand-in for Firebase DataTransport internal TransportFactory: only the members that EditorTabStore calls.
package app.transport;

public interface TransportFactory {
}
