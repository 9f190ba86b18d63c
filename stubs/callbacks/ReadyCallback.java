// Stand-in for a library internal ReadyCallback: only the members that ActionHandler calls.
package callbacks;

public interface ReadyCallback {
}
