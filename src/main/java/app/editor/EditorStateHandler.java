package app.editor;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

/**
 * The editor tab's handler kept on its Editor view; it holds the Editor it was made for.
 */
public final class EditorStateHandler {
    public final Editor editor;

    public EditorStateHandler(Editor editor) {
        this.editor = editor;
    }
}
