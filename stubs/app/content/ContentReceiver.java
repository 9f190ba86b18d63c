// Stand-in for AndroidX core internal ContentReceiver: only the members that app.dispatch2.SuggestionResult2 calls.
package app.content;

public class ContentReceiver {
    public static Object performReceive(Object view, Object content) {
        return null;
    }
}
