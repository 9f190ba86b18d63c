// Stand-in for Firebase encoders internal PayloadEncoder: only the members that SwitchAdapter calls.
package encoding;

public class PayloadEncoder {
    public static final PayloadEncoder INSTANCE = new PayloadEncoder();

    public String encode(Object record) {
        return "";
    }
}
