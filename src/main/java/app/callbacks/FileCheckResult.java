/*
 * Immutable pair of an enabled flag and the EditorFile it belongs to.
 */
package app.callbacks;

import app.editor2.EditorFile;

public final class FileCheckResult {
    public final boolean isEnabled;
    public final EditorFile file;

    public FileCheckResult(boolean enabled, EditorFile f) {
        this.isEnabled = enabled;
        this.file = f;
    }
}
