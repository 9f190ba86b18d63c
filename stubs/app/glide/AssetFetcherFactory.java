// Stand-in for Glide internal AssetFetcherFactory: only the members that EditorTabStore calls.
package app.glide;

import android.content.res.AssetManager;

public interface AssetFetcherFactory {
    com.bumptech.glide.load.data.e_2 buildFetcher(AssetManager manager, String path);
}
