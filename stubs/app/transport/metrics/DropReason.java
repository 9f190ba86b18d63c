// Stand-in for Google DataTransport internal DropReason: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.metrics;

public enum DropReason {
    MESSAGE_TOO_OLD
}
