// Stand-in for Google DataTransport internal StoreFunction: only the members that SwitchAdapter calls.
package storage;

public interface StoreFunction {
    Object apply(Object input);
}
