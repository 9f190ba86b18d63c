// Stand-in for AndroidX core internal ContentBuilder: only the members that app.dispatch2.SuggestionResult2 calls.
package app.content;

import android.net.Uri;
import android.os.Bundle;

public interface ContentBuilder {
    void setLinkUri(Uri uri);

    void setExtras(Bundle extras);

    Object build();
}
