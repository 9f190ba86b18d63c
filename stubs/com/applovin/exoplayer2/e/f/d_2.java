// Stand-in for AppLovin ExoPlayer internal d_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e.f;

import com.applovin.exoplayer2.e.h_2;

public class d_2 {
    public static h_2[] e() {
        return new h_2[0];
    }

    public static boolean f(int sampleSize, int sampleRate, int channelCount, int frameSize, int encoding) {
        return false;
    }
}
