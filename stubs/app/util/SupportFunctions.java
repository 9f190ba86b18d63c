// Stand-in for Firebase Crashlytics internal SupportFunctions: only the members that app.dispatch2.SuggestionResult2 calls.
package app.util;

public class SupportFunctions {
    public static String join(String first, String second, String third) {
        return null;
    }

    public static Object mechanismId(int kind) {
        return null;
    }
}
