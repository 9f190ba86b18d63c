// Stand-in for Google DataTransport internal BatchedRequest: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport;

public class BatchedRequest {
}
