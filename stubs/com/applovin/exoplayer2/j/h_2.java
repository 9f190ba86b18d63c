// Stand-in for AppLovin ExoPlayer internal h_2: only the members that MultiTypeCallback calls.
package com.applovin.exoplayer2.j;

public class h_2 {
}
