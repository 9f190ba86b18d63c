// Stand-in for AppLovin ExoPlayer internal d_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.i;

public class d_2 {
    public void a(k_2 outputBuffer) {
    }
}
