package app.theme

/**
 * Supplies the system-bar config that SystemBarsController applies on each refresh.
 */
fun interface ThemeAware {
    fun getEdgeToEdgeConfig(): EdgeToEdgeConfig
}
