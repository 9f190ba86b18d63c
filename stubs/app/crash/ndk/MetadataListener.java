// Stand-in for Firebase Crashlytics internal MetadataListener: only the members that app.dispatch2.SuggestionResult2 calls.
package app.crash.ndk;

public class MetadataListener {
    public MetadataListener(Object metadata) {
    }
}
