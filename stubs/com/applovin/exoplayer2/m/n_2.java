// Stand-in for AppLovin's ExoPlayer internal n_2 (video renderer events): only the members that TaskDispatcher calls.
package com.applovin.exoplayer2.m;

public class n_2 {
    public static class a_2 {
        public static void j(a_2 dispatcher, String decoderName) {
        }

        public static void f(a_2 dispatcher, o_2 size) {
        }

        public static void g(a_2 dispatcher, Exception error) {
        }

        public static void e(a_2 dispatcher, com.applovin.exoplayer2.v_2 format, com.applovin.exoplayer2.c.h_2 evaluation) {
        }
    }
}
