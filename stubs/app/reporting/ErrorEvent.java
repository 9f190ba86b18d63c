// Stand-in for Crashlytics internal ErrorEvent: only the members that DispatchTask calls.
package app.reporting;

public class ErrorEvent {
    public ErrorEvent(java.util.Map<?, ?> keys, long timestampSeconds, String sessionId) {
    }
}
