// Stand-in for Google DataTransport internal TimeWindow: only the members that MultiTypeCallback calls.
package metrics;

public class TimeWindow {
    public TimeWindow(long startMs, long endMs) {
    }
}
