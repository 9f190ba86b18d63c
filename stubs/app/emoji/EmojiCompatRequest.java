// Stand-in for EmojiCompat internal EmojiCompatRequest: only the members that DispatchTask calls.
package app.emoji;

public class EmojiCompatRequest {
    public android.content.Context context;
}
