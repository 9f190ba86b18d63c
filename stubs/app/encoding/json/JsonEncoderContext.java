// Stand-in for Firebase encoders internal JsonEncoderContext: only the members that app.dispatch2.SuggestionResult2 calls.
package app.encoding.json;

import java.io.Writer;

public class JsonEncoderContext {
    public Writer writer;

    public JsonEncoderContext(Writer writer, Object encoders, Object valueEncoders, Object fallbackEncoder,
                              boolean ignoreNulls) {
        this.writer = writer;
    }

    public JsonEncoderContext add(Object value) {
        return this;
    }

    public void finish() {
    }
}
