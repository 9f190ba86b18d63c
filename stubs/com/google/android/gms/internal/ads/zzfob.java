// Stand-in for the Mobile Ads SDK internal zzfob (a web view reference): only the constructor that MultiModeWebViewClient calls.
package com.google.android.gms.internal.ads;

import android.webkit.WebView;

public final class zzfob {
    public zzfob(WebView view) {
    }
}
