// Stand-in for Glide internal a_2 (a content Uri fetcher): only the members that TypedDelegate and EditorTabStore calls.
package com.bumptech.glide.load.data;

import android.content.ContentResolver;
import android.net.Uri;

public class a_2 implements e_2 {
    public a_2(ContentResolver resolver, Uri uri, int kind) {
    }
}
