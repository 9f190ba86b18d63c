// Stand-in for Firebase components internal ComponentBuilder: only the members that app.dispatch2.SuggestionResult2 calls.
package app.components;

public interface ComponentBuilder {
    Object createComponent(ComponentStore container);
}
