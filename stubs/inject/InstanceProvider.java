// Stand-in for Dagger internal InstanceProvider: only the members that ActionHandler calls.
package inject;

public interface InstanceProvider {
    Object get();
}
