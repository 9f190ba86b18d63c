// Stand-in for AppLovin ExoPlayer internal d_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e.e;

import com.applovin.exoplayer2.e.h_2;

public class d_2 {
    public static h_2[] i() {
        return new h_2[0];
    }
}
