package com.google.android.gms.ads.initialization;

/** STAND-IN for Google Mobile Ads: told when initialisation is complete. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
