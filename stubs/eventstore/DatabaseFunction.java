// Stand-in for Google DataTransport internal DatabaseFunction: only the members that MultiTypeCallback calls.
package eventstore;

public interface DatabaseFunction {
    Object apply(Object obj);
}
