// Stand-in for AppLovin ExoPlayer internal b_2: only the members that SwitchAdapter and MultiTypeCallback call.
package com.applovin.exoplayer2.a;

public interface b_2 {
    class a_2 {
    }
}
