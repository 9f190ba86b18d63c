/*
 * Holds one EditorFragment reference, fixed at construction.
 */
package app.editor;

public final class EditorRef {

    public final EditorFragment editor;

    public EditorRef(EditorFragment editor) {
        this.editor = editor;
    }
}
