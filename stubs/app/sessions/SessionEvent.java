// Stand-in for Firebase Sessions internal SessionEvent: only the members that EditorTabStore calls.
package app.sessions;

public class SessionEvent {
}
