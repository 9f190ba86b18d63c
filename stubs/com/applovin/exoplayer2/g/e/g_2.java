// Stand-in for AppLovin ExoPlayer internal g_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.g.e;

public class g_2 {
    public interface a_2 {
        boolean evaluate(int sampleSize, int sampleRate, int channelCount, int frameSize, int encoding);
    }
}
