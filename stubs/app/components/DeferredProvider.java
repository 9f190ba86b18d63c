// Stand-in for Firebase components internal DeferredProvider: only the members that app.dispatch2.SuggestionResult2 calls.
package app.components;

import app.deferred.DependencyHandler;

public interface DeferredProvider {
    void whenAvailable(DependencyHandler handler);
}
