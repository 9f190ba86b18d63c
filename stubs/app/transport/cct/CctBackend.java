// Stand-in for Google DataTransport internal CctBackend: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.cct;

public class CctBackend {
    public int readTimeout;
    public Encoder encoder;

    public static class Encoder {
        public Object payload;
    }
}
