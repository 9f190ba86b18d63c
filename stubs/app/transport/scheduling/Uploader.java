// Stand-in for Google DataTransport internal Uploader: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.scheduling;

public class Uploader {
    public Object eventStore;
}
