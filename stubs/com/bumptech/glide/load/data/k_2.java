// Stand-in for Glide internal k_2 (an asset fetcher): only the members that EditorTabStore calls.
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;

public class k_2 implements e_2 {
    public k_2(AssetManager manager, String path, int kind) {
    }
}
