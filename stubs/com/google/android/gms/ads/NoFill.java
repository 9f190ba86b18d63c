package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * STAND-IN part for Google Mobile Ads: answers every ad load with "no fill" through the failure
 * callback, on the main thread as the real library does.
 */
public final class NoFill {
    private NoFill() {
    }

    public static void fail(String format, String adUnitId, AdLoadCallback<?> callback) {
        Log.d("MobileAds", format + " " + adUnitId + ": no fill (stand-in)");
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(error));
    }
}
