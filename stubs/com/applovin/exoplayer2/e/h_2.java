// Stand-in for AppLovin ExoPlayer internal h_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e;

public interface h_2 {
}
