// Stand-in for Google DataTransport internal ClientMetrics: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.metrics;

public class ClientMetrics {
}
