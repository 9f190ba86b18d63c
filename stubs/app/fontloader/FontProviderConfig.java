// Stand-in for EmojiCompat (a font request config) internal FontProviderConfig: only the members that DispatchTask calls.
package app.fontloader;

public class FontProviderConfig {
    public Object b;
}
