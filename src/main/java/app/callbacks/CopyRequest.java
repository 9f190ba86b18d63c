package app.callbacks;

/**
 * Immutable request to extract a zip: the zip's path, the folder to extract into, and whether the
 * extracted folder opens afterwards. Neither path is checked for null.
 */
public final class CopyRequest {
    public final String sourcePath;
    public final String targetPath;
    public final boolean openAfter;

    public CopyRequest(String source, String target, boolean open) {
        this.sourcePath = source;
        this.targetPath = target;
        this.openAfter = open;
    }
}
