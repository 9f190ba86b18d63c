// Stand-in for Firebase components (a lazy set) internal ResultHolder: only the members that TaskDispatcher calls.
package app.tasks;

public class ResultHolder {
    public java.util.Set<Object> resolved;
    public final java.util.Set<providers.ResultCallback> pending = new java.util.HashSet<>();
}
