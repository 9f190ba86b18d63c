// Stand-in for AppLovin ExoPlayer internal ad: only the members that MultiTypeCallback calls.
package com.applovin.exoplayer2.h;

public class ad {
}
