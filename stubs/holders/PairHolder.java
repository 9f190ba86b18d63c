// Stand-in for Firebase internal PairHolder: only the members that TaskDispatcher calls.
package holders;

public class PairHolder {
    public Object target;
    public Object key;
}
