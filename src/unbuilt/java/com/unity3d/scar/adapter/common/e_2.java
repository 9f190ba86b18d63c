/*
 * Interface for starting three ad formats: interstitial, rewarded and banner. Each call takes a
 * Context, M6.c_2 placement data and a handler for that format; the banner call also takes the
 * BannerView and a width and height.
 */
package com.unity3d.scar.adapter.common;

import android.content.Context;

import com.unity3d.services.ads.gmascar.handlers.ScarBannerAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarInterstitialAdHandler;
import com.unity3d.services.ads.gmascar.handlers.ScarRewardedAdHandler;
import com.unity3d.services.banners.BannerView;

public interface e_2 {

    void a(Context context, M6.c_2 data, ScarInterstitialAdHandler interstitialAdHandler);

    void b(Context context, M6.c_2 data, ScarRewardedAdHandler rewardedAdHandler);

    void c(Context context, BannerView bannerView, M6.c_2 data, int width, int height, ScarBannerAdHandler scarBannerAdHandler);
}
