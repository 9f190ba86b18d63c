// Stand-in for the web console's script result callback (not in the build): only the members that d.l_2 calls.
package console;

import android.webkit.ValueCallback;

public class ConsoleMessageCallback implements ValueCallback<String> {
    public ConsoleMessageCallback(WebConsole console) {
    }

    @Override
    public void onReceiveValue(String value) {
    }
}
