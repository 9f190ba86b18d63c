package app.toolbar;

/**
 * Marks the host that EditorToolbar hands its actions to (set through setToolbarCallBacks).
 */
public interface ToolbarCallbacks {
}
