// Stand-in for the Mobile Ads SDK internal zzfnd: only what MultiModeWebViewClient uses.
package com.google.android.gms.internal.ads;

public class zzfnd extends zzfmz {
}
