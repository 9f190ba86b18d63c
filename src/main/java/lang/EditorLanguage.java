package lang;

/**
 * The languages the editor colours, completes and shows toolbar symbols for. The order gives the
 * suggestion codes: HTML 1, CSS 2, JS 3.
 */
public enum EditorLanguage {
    HTML,
    CSS,
    JS
}
