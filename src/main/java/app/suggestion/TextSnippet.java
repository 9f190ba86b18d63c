/*
 * Pairs a piece of text with an integer offset; it holds no logic.
 */
package app.suggestion;

public final class TextSnippet {
    public String text;
    public int offset;
}
