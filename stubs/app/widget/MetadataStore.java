// Stand-in for Firebase Crashlytics internal MetadataStore: only the members that app.dispatch2.SuggestionResult2 calls.
package app.widget;

public class MetadataStore {
    public MetadataStore(String sessionId, Object fileStore, Object workers) {
    }
}
