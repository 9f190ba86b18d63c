/*
 * Receives the result of a rewarded ad load for RewardedPremiumFragment. It stores the ad, or null
 * on failure, and clears both loading flags either way. This lets AdRewardClickListener either
 * show the ad or retry.
 */
package app.editor;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.gartera.trebedit.R;

public final class RewardedAdLoader extends RewardedAdLoadCallback {
    public final boolean showErrors;
    public final RewardedPremiumFragment owner;

    public RewardedAdLoader(RewardedPremiumFragment owner, boolean showErrors) {
        this.owner = owner;
        this.showErrors = showErrors;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        RewardedPremiumFragment fragment = this.owner;
        fragment.rewardedAd = null;
        fragment.adLoading = false;
        fragment.setLoading(false);
        // Load failures stay silent unless showErrors was set. The context check skips the message
        // when the fragment is not attached to a context.
        if (this.showErrors) {
            try {
                if (fragment.getContext() != null) {
                    String string = fragment.getString(R.string.please_check_your_internet_connection_msg);
                    X2.l_2.f(fragment.watchAdLayout, 1000, string).i();
                }
            } catch (Exception e) {
                // Exceptions while building or showing the message are only logged.
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onAdLoaded(RewardedAd ad) {
        RewardedPremiumFragment fragment = this.owner;
        fragment.rewardedAd = ad;
        fragment.adLoading = false;
        fragment.setLoading(false);
    }
}
