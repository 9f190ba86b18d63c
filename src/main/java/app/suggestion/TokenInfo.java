/*
 * Holds a token string, a tag name, and start and end positions.
 */
package app.suggestion;

public final class TokenInfo {
    public String token;
    public String tagName;
    public int tokenStart;
    public int tokenEnd;
}
