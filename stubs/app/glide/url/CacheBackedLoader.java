// Stand-in for Glide internal CacheBackedLoader: only the members that EditorTabStore calls.
package app.glide.url;

import app.glide.ModelLoader;

public class CacheBackedLoader implements ModelLoader {
    public CacheBackedLoader(com.google.gson.internal.f_2 cache) {
    }
}
