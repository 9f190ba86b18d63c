// Stand-in for Unity Ads internal LoadOperationState: only the members that DispatchTask calls.
package com.unity3d.services.ads.operation.load;

public class LoadOperationState {
    public static void b(LoadOperationState state, com.unity3d.ads.UnityAds.UnityAdsLoadError error, String message) {
    }
}
