// Stand-in for Google DataTransport internal ServerResponse: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport;

import java.io.Reader;

public class ServerResponse {
    public long waitMillis;

    public static ServerResponse parse(Reader reader) {
        return new ServerResponse();
    }
}
