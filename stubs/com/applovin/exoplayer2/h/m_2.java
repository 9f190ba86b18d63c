// Stand-in for AppLovin's ExoPlayer internal m_2: only the members that DispatchTask calls.
package com.applovin.exoplayer2.h;

public class m_2 {
}
