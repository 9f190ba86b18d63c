/*
 * Wraps a single Editor in a public final field that is fixed when the object is built.
 */
package editor.input;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

public final class EditorWrapper {

    public final Editor editor;

    public EditorWrapper(final Editor editor) {
        this.editor = editor;
    }

}
