// Stand-in for AppLovin's ExoPlayer internal q_2: only the members that DispatchTask calls.
package com.applovin.exoplayer2.h;

public class q_2 {
    public static class a_2 {
        public static void d(a_2 dispatcher, q_2 source, m_2 load) {
        }
    }
}
