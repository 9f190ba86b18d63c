package com.google.android.gms.ads.rewarded;

/** STAND-IN for Google Mobile Ads: the reward of a rewarded ad. */
public interface RewardItem {
    int getAmount();

    String getType();
}
