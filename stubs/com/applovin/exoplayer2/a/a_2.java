// Stand-in for AppLovin ExoPlayer internal a_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.a;

import com.applovin.exoplayer2.l.m_2;

public class a_2 {
    public static void s(b_2 listener, m_2 state) {
    }
}
