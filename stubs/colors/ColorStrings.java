package colors;

/**
 * Stand-in for the colour picker library's colour text helper: a colour as "#AARRGGBB", or as
 * "#RRGGBB" without alpha.
 */
public final class ColorStrings {
    public static String toHex(int color, boolean withAlpha) {
        return withAlpha ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }
}
