package app.toolbar;

/**
 * How the editor's symbol toolbar shows: fully, as its minimized row, or not at all. Stored as
 * TOOLBAR_STATE_VISIBLE, TOOLBAR_STATE_MINIMIZED, TOOLBAR_STATE_HIDDEN.
 */
public enum ToolbarState {
    VISIBLE,
    MINIMIZED,
    HIDDEN
}
