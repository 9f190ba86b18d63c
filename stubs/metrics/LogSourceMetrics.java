// Stand-in for Google DataTransport internal LogSourceMetrics: only the members that MultiTypeCallback calls.
package metrics;

import java.util.List;

public class LogSourceMetrics {
    public static int INIT_VALUE;

    public LogSourceMetrics(String logSource, List droppedEvents) {
    }
}
