// Stand-in for Unity Ads internal IUnityAdsInitializationListener: only the members that DispatchTask calls.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
}
