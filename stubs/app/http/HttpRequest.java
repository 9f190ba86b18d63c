// Stand-in for Google DataTransport internal HttpRequest: only the members that app.dispatch2.SuggestionResult2 calls.
package app.http;

public class HttpRequest {
    public Object url;
    public Object apiKey;
    public Object body;
}
