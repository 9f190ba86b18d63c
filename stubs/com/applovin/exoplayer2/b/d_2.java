// Stand-in for AppLovin ExoPlayer internal d_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.b;

import android.os.Bundle;

import com.applovin.exoplayer2.g_2;

public class d_2 {
    public static g_2 b(Bundle bundle) {
        return null;
    }
}
