// Stand-in for AppLovin's ExoPlayer internal w_2 (a network-type notifier): only the members that TaskDispatcher calls.
package com.applovin.exoplayer2.l;

public class w_2 {
    public static void a(w_2 notifier, b_2 listener) {
    }

    public interface b_2 {
    }
}
