// Stand-in for AppLovin's ExoPlayer internal o_2 (a video size): only the type that TaskDispatcher casts to.
package com.applovin.exoplayer2.m;

public class o_2 {
}
