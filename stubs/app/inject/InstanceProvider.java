// Stand-in for Firebase components internal InstanceProvider: only the members that EditorTabStore calls.
package app.inject;

public interface InstanceProvider {
    Object get();
}
