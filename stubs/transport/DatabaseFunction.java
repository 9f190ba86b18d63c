// Stand-in for Google DataTransport internal DatabaseFunction: only the members that SwitchAdapter calls.
package transport;

public interface DatabaseFunction {
    Object apply(Object input);
}
