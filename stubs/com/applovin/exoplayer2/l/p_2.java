// Stand-in for AppLovin ExoPlayer internal p_2: only the members that SwitchAdapter and MultiTypeCallback call.
package com.applovin.exoplayer2.l;

public class p_2 {
    public interface a_2 {
        void invoke(Object obj);
    }

    public interface b_2 {
        void invoke(Object listener, m_2 state);
    }
}
