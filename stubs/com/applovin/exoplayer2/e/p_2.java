// Stand-in for AppLovin ExoPlayer internal p_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.e;

public class p_2 {
    public long a(long timeUs) {
        return 0L;
    }
}
