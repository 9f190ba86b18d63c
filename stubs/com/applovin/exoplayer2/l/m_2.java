// Stand-in for AppLovin ExoPlayer internal m_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.l;

public class m_2 {
}
