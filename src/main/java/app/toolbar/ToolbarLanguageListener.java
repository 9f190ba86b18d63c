package app.toolbar;

/**
 * Marks the listener that EditorToolbar tells when its language changes; the editor's callback
 * listener implements it.
 */
public interface ToolbarLanguageListener {
}
