// Stand-in for Firebase encoders internal JsonEncoderConfig: only the members that app.dispatch2.SuggestionResult2 calls.
package app.encoding.json;

public class JsonEncoderConfig {
    public Object encoders;
    public Object valueEncoders;
    public Object fallbackEncoder;
    public boolean ignoreNulls;
}
