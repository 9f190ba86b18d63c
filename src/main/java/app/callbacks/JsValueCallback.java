/*
 * Receives the string result of a JavaScript evaluation, which arrives JSON-encoded, and writes a
 * readable form of it to the browser console through addConsoleMessage. A lenient JsonReader peeks
 * at the first token to pick the form. JSON null prints nothing, a string prints its unquoted
 * text, a number prints its parsed value, an object is re-indented, and anything else prints the
 * raw text.
 */
package app.callbacks;

import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import com.gartera.trebedit.BrowserActivity;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONObject;

public final class JsValueCallback implements ValueCallback<String> {
    public final BrowserActivity activity;

    public JsValueCallback(BrowserActivity activity) {
        this.activity = activity;}
    // Writes the evaluated JavaScript value to the console, pretty-printing objects.
    @Override
    public final void onReceiveValue(String value) {
        String fileLoaded = (String) value;
        JsonReader reader = null;
        try {
            reader = new JsonReader(new StringReader(fileLoaded));
            // Lenient mode lets the reader accept input that is not strict JSON instead of
            // throwing.
            reader.setLenient(true);
            if (reader.peek() == JsonToken.NULL) {
                return;
            }
            if (reader.peek() == JsonToken.STRING) {
                // Example: the raw value "\"hi\"" is printed as hi, without the quotes.
                String result = reader.nextString();
                if (result != null) {
                    this.activity.addConsoleMessage(7, 0, result, "");
                }
                return;
            }
            String logMsg = fileLoaded;
            if (reader.peek() == JsonToken.NUMBER) {
                // nextInt is tried first so that whole numbers print without a decimal point: 3
                // prints as 3, while 3.5 fails nextInt and prints as 3.5 from nextDouble. If every
                // parse fails, logMsg keeps the raw text.
                try {
                    logMsg = Integer.toString(reader.nextInt());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    try {
                        logMsg = Double.toString(reader.nextDouble());
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                        try {
                            logMsg = Long.toString(reader.nextLong());
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                    }
                }
                this.activity.addConsoleMessage(7, 0, logMsg, "");
                return;
            }
            // Arrays, booleans and other tokens end here and print the raw text unchanged.
            if (reader.peek() != JsonToken.BEGIN_OBJECT && reader.peek() != JsonToken.END_OBJECT) {
                this.activity.addConsoleMessage(7, 0, fileLoaded, "");
                return;
            }
            try {
                // toString(2) indents each nesting level by two spaces. If JSONObject cannot parse
                // the text, the catch prints the raw text instead.
                String formatted = new JSONObject(fileLoaded).toString(2);
                this.activity.addConsoleMessage(7, 0, formatted, "");
            } catch (Exception e4) {
                this.activity.addConsoleMessage(7, 0, fileLoaded, "");
                e4.printStackTrace();
            }
        } catch (Exception e6) {
            e6.printStackTrace();
        } finally {
            // Runs on every path, including the early returns above, so the reader is always
            // closed once created.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e7) {
                    e7.printStackTrace();
                }
            }
        }
    }
}
