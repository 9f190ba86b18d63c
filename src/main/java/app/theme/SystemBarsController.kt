/*
 * Applies edge-to-edge system bar colors to a window, taking the config either from a theme source
 * on each refresh or from a fixed config.
 */
package app.theme

import android.view.Window
import insets.WindowInsetsHelper

class SystemBarsController(
    private val window: Window,
    private val theme: ThemeAware
) {
    /**
     * Wraps the fixed config so every later refresh applies that same config again.
     */
    constructor(window: Window, config: EdgeToEdgeConfig) : this(window, ThemeAware { config })

    fun refresh() {
        val config = theme.getEdgeToEdgeConfig()
        apply(config = config)
    }

    fun apply(config: EdgeToEdgeConfig) {
        WindowInsetsHelper.applySystemBars(
            window,
            config.color,
            config.isLightEditorStatusBar,
            config.isLightConsoleStatusBar
        )
    }
}
