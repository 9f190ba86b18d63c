// Stand-in for Google DataTransport internal GuardedAction: only the members that MultiTypeCallback calls.
package guard;

public interface GuardedAction {
    Object storeEvent();
}
