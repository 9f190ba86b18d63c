/*
 * Mutable pair of the source to compress and the destination folder, handed to a BackgroundTask.
 */
package compress.ui;

import app.editor2.EditorFile;

public final class ZipRequest {
    public EditorFile source;
    public EditorFile target;
}
