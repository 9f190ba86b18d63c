// Stand-in for Firebase components internal ComponentProvider: only the members that SwitchAdapter calls.
package components;

public interface ComponentProvider {
    Object getComponent(ComponentLookup lookup);
}
