// Stand-in for Glide internal AssetLoader: only the members that EditorTabStore calls.
package app.glide;

import android.content.res.AssetManager;

public class AssetLoader implements ModelLoader {
    public AssetLoader(int kind, AssetManager manager, Object factory) {
    }
}
