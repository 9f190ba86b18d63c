package coroutines;

/**
 * Reads the editor's stored "font_style": no stored value counts as the default font.
 */
public final class CoroutineResultChecker {

    private CoroutineResultChecker() {
    }

    public static String normalize(String fontStyle) {
        return fontStyle == null ? "inconsolata" : fontStyle;
    }
}
