// Stand-in for Google DataTransport internal ClientMetrics: only the members that MultiTypeCallback calls.
package metrics;

import java.util.List;

public class ClientMetrics {
    public ClientMetrics(TimeWindow timeWindow, List logSourceMetrics, GlobalMetrics globalMetrics, String appNamespace) {
    }
}
