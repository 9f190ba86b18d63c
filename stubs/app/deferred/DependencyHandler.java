// Stand-in for Firebase components internal DependencyHandler: only the members that app.dispatch2.SuggestionResult2 calls.
package app.deferred;

public interface DependencyHandler {
    void onDependencyReady(DependencyProvider provider);
}
