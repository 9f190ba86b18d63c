package app.callbacks;

import app.editor2.EditorFile;

/**
 * Immutable outcome of an extraction: whether it succeeded, the entries it made, the folder they
 * went into, and whether the caller asked to open the result.
 */
public final class CopyResult {
    public final boolean success;
    public final EditorFile[] files;
    public final String targetPath;
    public final boolean openAfter;

    public CopyResult(boolean ok, EditorFile[] entries, String target, boolean open) {
        this.success = ok;
        this.files = entries;
        this.targetPath = target;
        this.openAfter = open;
    }
}
