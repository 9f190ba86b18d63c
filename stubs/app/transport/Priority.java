// Stand-in for Firebase DataTransport internal Priority: only the members that EditorTabStore calls.
package app.transport;

public enum Priority {
    DEFAULT
}
