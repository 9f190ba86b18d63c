/*
 * Mutable holder for two EditorFile references, both null until assigned.
 */
package app.callbacks;

import app.editor2.EditorFile;

public final class FileDiffPair {
    public EditorFile first;
    public EditorFile second;
}
