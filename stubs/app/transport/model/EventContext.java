// Stand-in for Google DataTransport internal EventContext: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.model;

public class EventContext {
}
