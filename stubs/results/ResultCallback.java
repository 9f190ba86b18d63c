// Stand-in for Google DataTransport internal ResultCallback: only the members that SwitchAdapter calls.
package results;

public interface ResultCallback {
    void onResult(ResultInfo result);
}
