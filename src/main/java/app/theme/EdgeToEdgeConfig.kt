package app.theme

/**
 * How a screen draws its system bars: the bar colour, and whether the status bar (over the
 * editor) and the navigation bar (over the console) use dark icons for a light background.
 */
data class EdgeToEdgeConfig(
    val color: Int,
    val isLightEditorStatusBar: Boolean,
    val isLightConsoleStatusBar: Boolean
)
