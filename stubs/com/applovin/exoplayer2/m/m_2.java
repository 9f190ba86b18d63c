// Stand-in for AppLovin ExoPlayer internal m_2: only the members that app.dispatch2.SuggestionResult2 calls.
package com.applovin.exoplayer2.m;

import android.view.Display;

public class m_2 {
    public static void a(m_2 helper, Display display) {
    }

    public interface b_2 {
        interface a_2 {
            void onDefaultDisplayChanged(Display display);
        }
    }
}
