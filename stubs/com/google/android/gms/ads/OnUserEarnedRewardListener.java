package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** STAND-IN for Google Mobile Ads: told when the user earned the reward of a rewarded ad. */
public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
