// Stand-in for Firebase components internal ComponentStore: only the members that app.dispatch2.SuggestionResult2 calls.
package app.components;

import app.core.AppInstance;

public class ComponentStore {
    public Object primarySource;
    public Object secondarySource;
    public final Object lock = new Object();

    public ComponentStore(AppInstance app) {
    }

    public Object get(Class<?> type) {
        return null;
    }

    public Object getDeferred(Class<?> type) {
        return null;
    }

    public Object getQualified(Object qualified) {
        return null;
    }
}
