/*
 * Takes a string value, pretty-prints it with a two-space indent when it peeks as a JSON object,
 * and appends it to the console as a user-received message. It then clears the WebView's history
 * and cache. A JSON null value returns early, appending nothing and clearing nothing.
 */
package editor.console;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import com.gartera.trebedit.ide.tools.editor_console.model.EditorConsoleMessage;

import java.io.StringReader;

import org.json.JSONObject;

public final class ConsoleMessageCallback implements ValueCallback<String> {

    public final ConsoleDialog console;

    public ConsoleMessageCallback(ConsoleDialog console) {
        this.console = console;
    }

    @Override
    public final void onReceiveValue(String value) {

        final ConsoleDialog console = this.console;

        try (JsonReader reader = new JsonReader(new StringReader(value))) {

            // Lenient mode lets peek accept text that is not strict JSON, such as a bare unquoted
            // word.
            reader.setLenient(true);

            final JsonToken token = reader.peek();
            if (token != null && token.equals(JsonToken.NULL)) {
                //data is null
                return;
            } else {
                if (token != null && token.equals(JsonToken.BEGIN_OBJECT) || token.equals(JsonToken.END_OBJECT)) {
                    //value is an object (JSON)
                    //Convert it to a formatted JSON object
                    value = new JSONObject(value).toString(2);
                }
            }

        } catch (Exception e) {
            // A parse failure is printed, and the value is appended unchanged.
            e.printStackTrace();
        }

        final EditorConsoleMessage msg = new EditorConsoleMessage(value, EditorConsoleMessage.ConsoleMessageType.USER_RECEIVED_MESSAGE);

        console.appendMessage(msg);

        // Clear history and cache of WebView
        console.webView.clearHistory();
        console.webView.clearCache(true);

    }

}
