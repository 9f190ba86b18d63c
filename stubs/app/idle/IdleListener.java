// Stand-in for a library internal IdleListener: only the members that ServiceAdapter calls.
package app.idle;

public interface IdleListener {
    void onIdle();
}
