// Stand-in for a library internal Producer: only the members that ServiceAdapter calls.
package app.sync;

public interface Producer {
    Object newList();
}
