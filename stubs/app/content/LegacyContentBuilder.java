// Stand-in for AndroidX core internal LegacyContentBuilder: only the members that app.dispatch2.SuggestionResult2 calls.
package app.content;

import android.net.Uri;
import android.os.Bundle;

public class LegacyContentBuilder implements ContentBuilder {
    public Object clip;
    public int source;

    @Override
    public void setLinkUri(Uri uri) {
    }

    @Override
    public void setExtras(Bundle extras) {
    }

    @Override
    public Object build() {
        return null;
    }
}
