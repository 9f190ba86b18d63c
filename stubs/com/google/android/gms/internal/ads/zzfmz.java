// Stand-in for the Mobile Ads SDK internal zzfmz (an ad web view's session): only the members that MultiModeWebViewClient calls.
package com.google.android.gms.internal.ads;

import android.webkit.WebView;

public class zzfmz {
    public zzfob b;

    public WebView a() {
        return null;
    }
}
