// Stand-in for Unity Ads internal IUnityAdsTokenListener: only the members that app.dispatch2.SuggestionResult2 calls.
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
    void onUnityAdsTokenReady(String token);
}
