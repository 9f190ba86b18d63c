// Stand-in for AppLovin's ExoPlayer internal g.f.c_2: only the members that app.misc.SortComparator calls.
package com.applovin.exoplayer2.g.f;

public class c_2 {
    public static class a_2 {
        public static int b(a_2 first, a_2 second) {
            return 0;
        }
    }
}
