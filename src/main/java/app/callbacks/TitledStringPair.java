package app.callbacks;

/**
 * Immutable title/text pair. Neither value is checked for null.
 */
public final class TitledStringPair {
    public final String title;
    public final String text;

    public TitledStringPair(String t, String c) {
        this.title = t;
        this.text = c;
    }
}
