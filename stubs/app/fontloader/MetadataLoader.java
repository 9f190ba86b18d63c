// Stand-in for EmojiCompat internal MetadataLoader: only the members that DispatchTask calls.
package app.fontloader;

public interface MetadataLoader {
    void load(ExecutorCallback callback);
}
