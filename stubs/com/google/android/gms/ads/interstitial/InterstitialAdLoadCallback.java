package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** STAND-IN for Google Mobile Ads: told whether an interstitial ad loaded. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
