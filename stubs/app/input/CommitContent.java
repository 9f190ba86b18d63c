// Stand-in for AndroidX core internal CommitContent: only the members that app.dispatch2.SuggestionResult2 calls.
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface CommitContent {
    void requestPermission();

    Object unwrap();

    ClipDescription getDescription();

    Uri getContentUri();

    Uri getLinkUri();
}
