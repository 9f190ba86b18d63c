/*
 * Immutable pair of a validity flag and the EditorFile it refers to.
 */
package compress.ui;

import app.editor2.EditorFile;

public final class CheckResult {
    public final boolean valid;
    public final EditorFile file;

    public CheckResult(boolean valid, EditorFile editorFile) {
        this.valid = valid;
        this.file = editorFile;
    }
}
