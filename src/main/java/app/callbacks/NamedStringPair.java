/*
 * Immutable pair of a title and a text string, set once in the constructor.
 */
package app.callbacks;

public final class NamedStringPair {
    public final String title;
    public final String text;

    public NamedStringPair(String t, String c) {
        this.title = t;
        this.text = c;
    }
}
