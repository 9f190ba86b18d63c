// Stand-in for Glide internal UriFetcherFactory (a content Uri opener): only the members that TypedDelegate calls.
package loader;

import android.net.Uri;

public interface UriFetcherFactory {
    com.bumptech.glide.load.data.e_2 loadUri(Uri uri);
}
