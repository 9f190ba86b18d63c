package app.dialog;

/**
 * The screen that may host NewItemDialog (the editor): the dialog takes its choices to it.
 */
public interface SuggestionResult2 {
}
