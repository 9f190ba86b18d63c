// Stand-in for Firebase Sessions internal SessionDependencies: only the members that app.dispatch2.SuggestionResult2 calls.
package app.sessions;

import kotlinx.coroutines.sync.Mutex;

public class SessionDependencies {
    public static Dependency getDependency(SubscriberName name) {
        return null;
    }

    public static class Dependency {
        public Object subscriber;
        public Mutex mutex;
    }
}
