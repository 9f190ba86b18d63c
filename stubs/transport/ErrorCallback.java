// Stand-in for Google DataTransport internal ErrorCallback: only the members that SwitchAdapter calls.
package transport;

public interface ErrorCallback {
    void onException(Exception e);
}
