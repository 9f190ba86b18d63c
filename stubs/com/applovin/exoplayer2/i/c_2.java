// Stand-in for AppLovin ExoPlayer internal c_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.i;

public class c_2 {
    public static void a(c_2 decoder, k_2 outputBuffer) {
    }
}
