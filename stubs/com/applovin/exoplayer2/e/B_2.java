// Stand-in for AppLovin ExoPlayer internal B_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public class B_2 {
    public static h_2[] a(l_2 factory, Uri uri, Map<Object, Object> requestHeaders) {
        return new h_2[0];
    }
}
