// Stand-in for AppLovin ExoPlayer internal b_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.a;

public interface b_2 {
}
