// Stand-in for Firebase Crashlytics internal VariantObject: only the members that app.dispatch2.SuggestionResult2 calls.
package app.support;

import app.crash.stacktrace.TrimStrategy;

public class VariantObject implements TrimStrategy {
    public VariantObject(int kind) {
    }
}
