// Stand-in for Google DataTransport internal MetricsBuilder: only the members that MultiTypeCallback calls.
package builder;

public class MetricsBuilder {
    public Object timeWindow;
    public Object logSourceMetrics;
    public Object globalMetrics;
    public Object appNamespace;
}
