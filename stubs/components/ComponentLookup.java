// Stand-in for Firebase components internal ComponentLookup: only the members that SwitchAdapter calls.
package components;

public interface ComponentLookup {
}
