// Stand-in for Glide internal UriFetcherFactory: only the members that EditorTabStore calls.
package app.glide;

import android.net.Uri;

public interface UriFetcherFactory {
    com.bumptech.glide.load.data.e_2 buildFetcher(Uri uri);
}
