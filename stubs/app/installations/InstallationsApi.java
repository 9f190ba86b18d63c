// Stand-in for Firebase Installations internal InstallationsApi: only the members that app.dispatch2.SuggestionResult2 calls.
package app.installations;

public interface InstallationsApi {
}
