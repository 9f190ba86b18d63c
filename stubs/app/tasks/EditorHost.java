// Stand-in for Firebase components (an optional provider) internal EditorHost: only the members that TaskDispatcher calls.
package app.tasks;

public class EditorHost {
    public static final providers.ResultCallback UNSET = () -> null;

    public providers.ResultCallback provider = UNSET;
    public Handler pendingHandler;

    public interface Handler {
        void handle(providers.ResultCallback provider);
    }
}
