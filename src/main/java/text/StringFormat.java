package text;

/**
 * String helpers that the events' toString methods use.
 */
public final class StringFormat {

    private StringFormat() {
    }

    /** Appends value and suffix to builder and returns the whole text, e.g. "Name(code=" + 2 + ")". */
    public static String buildString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
