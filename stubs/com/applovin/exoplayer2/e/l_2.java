// Stand-in for AppLovin ExoPlayer internal l_2: only the members that SwitchAdapter calls.
package com.applovin.exoplayer2.e;

import android.net.Uri;

import java.util.Map;

public interface l_2 {
    h_2[] a(Uri uri, Map<Object, Object> requestHeaders);

    h_2[] createExtractors();
}
