// Stand-in for Firebase components internal DependencyProvider: only the members that app.dispatch2.SuggestionResult2 calls.
package app.deferred;

public interface DependencyProvider {
    Object get();
}
