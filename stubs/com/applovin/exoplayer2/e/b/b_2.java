// Stand-in for AppLovin ExoPlayer internal b_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e.b;

import com.applovin.exoplayer2.e.h_2;

public class b_2 {
    public static h_2[] d() {
        return new h_2[0];
    }
}
