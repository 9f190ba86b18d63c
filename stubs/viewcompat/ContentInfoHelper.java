// Stand-in for AndroidX core internal ContentInfoHelper: only the members that ActionHandler calls.
package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

public class ContentInfoHelper {
    public static Object newBuilder(ClipData data, int source) {
        return null;
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
    }
}
