// Stand-in for the colour picker library internal HolderSource: only the members that app.dispatch2.SuggestionResult2 calls.
package app.holders;

public interface HolderSource {
    ColorPickerHolder getHolder();
}
