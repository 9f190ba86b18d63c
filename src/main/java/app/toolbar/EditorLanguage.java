package app.toolbar;

/**
 * The language the symbol toolbar shows and the suggestions follow. CodeSuggestionAdapter maps it
 * by ordinal (HTML 1, CSS 2, JS 3), so the order stays.
 */
public enum EditorLanguage {
    HTML,
    CSS,
    JS
}
