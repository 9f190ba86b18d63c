// Stand-in for Firebase components internal ResultCallback: only the members that TaskDispatcher calls.
package providers;

public interface ResultCallback {
    Object get();
}
