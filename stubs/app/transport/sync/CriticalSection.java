// Stand-in for Google DataTransport internal CriticalSection: only the members that app.dispatch2.SuggestionResult2 calls.
package app.transport.sync;

public interface CriticalSection {
    Object runDatabaseTask();
}
