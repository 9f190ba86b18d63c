// Stand-in for EmojiCompat (a metadata loader callback) internal ActivityHelper: only the members that DispatchTask calls.
package app.helper;

public class ActivityHelper {
    public void onFailed(Throwable error) {
    }
}
