// Stand-in for Google DataTransport internal HttpResponse: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.cct;

import java.net.URL;

public class HttpResponse {
    public HttpResponse(int code, URL redirect, long waitMillis) {
    }
}
