// Stand-in for Google Mobile Ads internal SignalCallbacks: only the members that app.dispatch2.SuggestionResult2 calls.
package com.google.android.gms.ads.mediation.rtb;

public interface SignalCallbacks {
    void onSuccess(String signals);
}
