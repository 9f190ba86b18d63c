/*
 * Enumerates line-break characters; each holds its char and prints as a one-character string.
 */
package app.editor3;

public enum LineSeparator {
    LF('\n'),
    CR('\r');

    public final char symbol;

    LineSeparator(char symbol) {
        this.symbol = symbol;
    }

    @Override // java.lang.Enum
    public final String toString() {
        return String.valueOf(this.symbol);
    }
}
