package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads: why an ad did not load. */
public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
