// Stand-in for Google DataTransport internal MetricsBuilder: only the members that app.dispatch2.SuggestionResult2 calls.
package app.builders;

public class MetricsBuilder {
    public Object window;
    public Object logSources;
    public Object storage;
    public Object namespace;

    public MetricsBuilder(int kind, boolean flag) {
    }
}
