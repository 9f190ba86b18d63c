// Stand-in for Firebase Remote Config internal ConfigValues: only the members that app.dispatch2.SuggestionResult2 calls.
package app.remoteconfig.storage;

public class ConfigValues {
}
