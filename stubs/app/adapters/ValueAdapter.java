// Stand-in for Firebase Crashlytics internal ValueAdapter: only the members that app.dispatch2.SuggestionResult2 calls.
package app.adapters;

public class ValueAdapter {
    public ValueAdapter(Object value, int kind) {
    }
}
