package highlight;

import java.util.regex.Pattern;

/**
 * One syntax colouring rule: text matching pattern is drawn in color.
 */
public final class HighlightRule {
    public final Pattern pattern;
    public final int color;

    public HighlightRule(Pattern pattern, int color) {
        this.pattern = pattern;
        this.color = color;
    }

    /** The colour scheme preview's form: colour, a group flag it does not read, pattern. */
    public HighlightRule(int color, int group, Pattern pattern) {
        this(pattern, color);
    }
}
