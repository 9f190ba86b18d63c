// Stand-in for AppLovin's ExoPlayer internal j.c_2: only the members that app.misc.SortComparator calls.
package com.applovin.exoplayer2.j;

public class c_2 {
    public static int c(Integer first, Integer second) {
        return 0;
    }

    public static int e(Integer first, Integer second) {
        return 0;
    }
}
