// Stand-in for AppLovin ExoPlayer internal p_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.l;

public class p_2 {
    public interface b_2 {
        void invoke(Object listener, m_2 state);
    }
}
