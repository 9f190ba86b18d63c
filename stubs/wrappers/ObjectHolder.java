// Stand-in for a library internal ObjectHolder: only the members that ActionHandler calls.
package wrappers;

public class ObjectHolder {
    public Object target;

    public ObjectHolder(Object target) {
        this.target = target;
    }
}
