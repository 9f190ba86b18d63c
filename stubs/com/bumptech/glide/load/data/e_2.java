// Stand-in for Glide internal e_2 (a data fetcher): only the members that TypedDelegate and EditorTabStore calls.
package com.bumptech.glide.load.data;

public interface e_2 {
}
