// Stand-in for AppLovin ExoPlayer internal k_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.i;

public class k_2 extends com.applovin.exoplayer2.c.i_2 {
}
