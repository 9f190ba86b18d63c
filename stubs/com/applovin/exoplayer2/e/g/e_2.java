// Stand-in for AppLovin ExoPlayer internal e_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e.g;

import com.applovin.exoplayer2.e.h_2;

public class e_2 {
    public static h_2[] e() {
        return new h_2[0];
    }
}
