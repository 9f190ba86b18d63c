// Stand-in for Firebase DataTransport internal Event: only the members that EditorTabStore calls.
package app.transport;

public class Event {
    public Event(Object payload, Priority priority) {
    }
}
