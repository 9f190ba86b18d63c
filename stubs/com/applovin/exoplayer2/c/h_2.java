// Stand-in for AppLovin's ExoPlayer internal h_2: only the members that DispatchTask calls.
package com.applovin.exoplayer2.c;

public class h_2 {
}
