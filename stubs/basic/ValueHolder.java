// Stand-in for AndroidX core internal ValueHolder: only the members that ActionHandler calls.
package basic;

public class ValueHolder {
    public ValueHolder(Object first, Object second, Object third, int kind, boolean flag) {
    }
}
