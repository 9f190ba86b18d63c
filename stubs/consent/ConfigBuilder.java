// Stand-in for User Messaging Platform internal ConfigBuilder: only the members that TypedDelegate calls.
package consent;

public class ConfigBuilder {
    public Object applicationFactory;
    public Object executorProvider;
    public Object loaderProvider;
    public Object handlerProvider;
    public Object consentProvider;
}
