/*
 * Holds the platform line separator, read once when the class loads.
 */
package app.misc;

public abstract class LineSeparators {
    public static final String LINE_SEPARATOR;

    static {
        String lineSeparator = System.lineSeparator();
        LINE_SEPARATOR = lineSeparator;
    }
}
