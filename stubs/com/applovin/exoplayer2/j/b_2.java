// Stand-in for AppLovin's ExoPlayer internal j.b_2: only the members that app.misc.SortComparator calls.
package com.applovin.exoplayer2.j;

import com.applovin.exoplayer2.v_2;

public class b_2 {
    public static int b(v_2 first, v_2 second) {
        return 0;
    }
}
