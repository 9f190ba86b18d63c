// Stand-in for AppLovin ExoPlayer internal a_2: only the members that SwitchAdapter and MultiTypeCallback call.
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.l.m_2;

public class a_2 {
    public static void s(b_2 listener, m_2 state) {
    }

    public static void h0(b_2.a_2 eventTime, com.applovin.exoplayer2.h.ad mediaLoadData, com.applovin.exoplayer2.j.h_2 trackSelection, b_2 listener) {
    }
}
