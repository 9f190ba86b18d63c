// Stand-in for AndroidX core internal EditorInputView: only the members that app.dispatch2.SuggestionResult2 calls.
package app.widget;

public class EditorInputView {
}
