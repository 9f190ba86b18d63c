// Stand-in for AppLovin's ExoPlayer internal g_2: only the members that DispatchTask calls.
package com.applovin.exoplayer2.d;

public class g_2 {
    public static class a_2 {
        public static void e(a_2 dispatcher, g_2 session, Exception error) {
        }
    }
}
