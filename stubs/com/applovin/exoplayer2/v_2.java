// Stand-in for AppLovin's ExoPlayer internal v_2: only the members that DispatchTask calls.
package com.applovin.exoplayer2;

public class v_2 {
}
