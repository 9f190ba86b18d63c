// Stand-in for EmojiCompat internal FontMetadataLoader: only the members that DispatchTask calls.
package app.fontloader;

public class FontMetadataLoader {
    public final Object lock = new Object();
    public java.util.concurrent.Executor executor;
}
