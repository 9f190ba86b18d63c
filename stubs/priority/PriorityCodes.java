// Stand-in for Google DataTransport internal PriorityCodes: only the members that SwitchAdapter calls.
package priority;

public class PriorityCodes {
    public static Object fromValue(int value) {
        return null;
    }
}
