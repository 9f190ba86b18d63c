// Stand-in for AppLovin ExoPlayer internal g_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2;

import android.os.Bundle;

public interface g_2 {
    interface a_2 {
        g_2 fromBundle(Bundle bundle);
    }
}
