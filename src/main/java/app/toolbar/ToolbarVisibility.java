package app.toolbar;

/**
 * Whole-view visibility of the symbol toolbar, separate from ToolbarState, which also covers the
 * minimized layout.
 */
public enum ToolbarVisibility {
    VISIBLE,
    HIDDEN
}
