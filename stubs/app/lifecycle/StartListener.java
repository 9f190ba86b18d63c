// Stand-in for a library internal StartListener: only the members that ServiceAdapter calls.
package app.lifecycle;

public interface StartListener {
    void onStart();
}
