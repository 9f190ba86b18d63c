// Stand-in for the colour picker library internal ColorPickerHolder: only the members that app.dispatch2.SuggestionResult2 calls.
package app.holders;

public class ColorPickerHolder {
}
