// Stand-in for AppLovin ExoPlayer internal a_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.e;

public class a_2 {
    public interface d_2 {
        long timeUsToTargetTime(long timeUs);
    }
}
