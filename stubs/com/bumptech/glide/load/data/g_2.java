// Stand-in for Glide internal g_2 (a data rewinder): only the members that TypedDelegate calls.
package com.bumptech.glide.load.data;

public interface g_2 {
    void b();

    Object c();
}
