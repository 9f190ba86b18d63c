/*
 * Holds one Editor reference, set once in the constructor and exposed as a public final field.
 */
package editor.input;

import com.gartera.trebedit.ide.code_editor.presentation.Editor;

public final class EditorHolder {

    public final Editor editor;

    public EditorHolder(final Editor editor) {
        this.editor = editor;
    }

}
