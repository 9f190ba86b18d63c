/*
 * Menu actions; ExplorerMenuDialog.onClick switches on their ordinals, so order matters.
 */
package app.dialog;

public enum FileAction {
    NEW_FILE,
    NEW_FOLDER,
    IMPORT,
    DELETE,
    COPY,
    PASTE,
    RENAME,
    SHARE,
    COMPRESS_FOLDER,
    EXTRACT_FILE,
    REFRESH
}
