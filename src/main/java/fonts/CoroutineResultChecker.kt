package fonts

/**
 * The editor's font names as stored under "font_style" in editor_settings_preferences.
 */
object CoroutineResultChecker {

    /** The retired fonts "consolas" and "monaco" become Inconsolata, the editor's default. */
    @JvmStatic
    fun migrateFontStyle(fontStyle: String): String = when (fontStyle) {
        "consolas", "monaco" -> "inconsolata"
        else -> fontStyle
    }
}
