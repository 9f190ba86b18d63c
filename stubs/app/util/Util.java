// Stand-in for Google Mobile Ads internal Util: only the members that EditorTabStore calls.
package app.util;

public final class Util {
    public static final char[] CHARS = new char[0];
}
