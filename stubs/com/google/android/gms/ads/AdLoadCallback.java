package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads: told whether an ad of type T loaded. */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
