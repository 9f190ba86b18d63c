// Stand-in for AndroidX core internal InputContentInfoImpl: only the members that ActionHandler calls.
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;

public class InputContentInfoImpl {
    public InputContentInfoImpl(Uri contentUri, ClipDescription description, Uri linkUri) {
    }
}
