// Stand-in for AppLovin ExoPlayer internal i_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.c;

public class i_2 {
    public interface a_2 {
        void releaseOutputBuffer(i_2 outputBuffer);
    }
}
