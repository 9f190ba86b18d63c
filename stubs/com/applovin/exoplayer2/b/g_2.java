// Stand-in for AppLovin's ExoPlayer internal g_2 (audio renderer events): only the members that TaskDispatcher calls.
package com.applovin.exoplayer2.b;

public class g_2 {
    public static class a_2 {
        public static void a(a_2 dispatcher, String decoderName) {
        }

        public static void d(a_2 dispatcher, com.applovin.exoplayer2.v_2 format, com.applovin.exoplayer2.c.h_2 evaluation) {
        }
    }
}
