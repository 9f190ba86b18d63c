package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads: told what a full-screen ad does (never called here, no ad shows). */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
