// Stand-in for Unity Ads internal UnityAds: only the members that TaskDispatcher calls.
package com.unity3d.ads;

public final class UnityAds {
    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }
}
