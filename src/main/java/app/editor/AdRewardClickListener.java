/*
 * Handles clicks on the rewarded premium screen, with actionIndex chosen at construction. Index 0
 * shows the loaded rewarded ad. If the ad is loading or missing, it shows a message instead and,
 * for a missing ad, retries the load a limited number of times. Index 1 dismisses the fragment's
 * adHolder and then launches changeListener through ActivityHelper. Other indices launch first and
 * then dismiss and cancel the holder.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.gartera.trebedit.R;

import app.misc.ActionHandler;
import helper.ActivityHelper;

public final class AdRewardClickListener implements View.OnClickListener {
    public final RewardedPremiumFragment owner;
    public final int actionIndex;
    public AdRewardClickListener(RewardedPremiumFragment owner, int actionIndex) {
        this.actionIndex = actionIndex;
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        switch (this.actionIndex) {
            case 0:
                int stringResource = R.string.please_wait_try_again_in_couple_seconds_msg;
                // While a load is in progress, only the please-wait message is shown, anchored on
                // the clicked view.
                if (!owner.adLoading) {
                    RewardedAd ad = owner.rewardedAd;
                    // adLoading is false in this branch, so this path means no ad is loaded, and
                    // the message switches to the internet-connection one.
                    if (ad == null || owner.adLoading) {
                        if (ad == null) {
                            stringResource = R.string.please_check_your_internet_connection_and_try_again_msg;
                        }
                        String msg = owner.getString(stringResource);
                        X2.l_2.f(owner.watchAdLayout, 2000, msg).i();
                        // Reloads start only while retryCount is at most 4. From 0 that allows
                        // five retries; after that, clicks only show the message until an ad
                        // arrives.
                        if (owner.rewardedAd == null && owner.retryCount <= 4) {
                            owner.loadRewardedAd(false);
                            owner.retryCount += 1;
                        }
                    } else {
                        // Index 0 of FullScreenAdCallback is set before showing, so a failed show
                        // clears rewardedAd and shows the connection message. The next click then
                        // takes the no-ad path.
                        owner.rewardedAd.setFullScreenContentCallback(new FullScreenAdCallback(owner, 0));
                        FragmentActivity activity = owner.getActivity();
                        // show needs an activity, so a fragment with no activity gets the generic
                        // error toast instead.
                        if (activity == null) {
                            String msg = owner.getString(R.string.editor_something_wrong_msg);
                            Toast.makeText(owner.getContext(), msg, 0).show();
                        } else {
                            owner.rewardedAd.show(activity, new ActionHandler(owner, 7));
                        }
                    }
                } else {
                    String string = owner.getString(R.string.please_wait_try_again_in_couple_seconds_msg);
                    X2.l_2.f(view, 1000, string).i();
                }
                return;
            case 1:
                try {
                    AdSessionListener adSessionListener = owner.adHolder;
                    if (adSessionListener != null) {
                        adSessionListener.dismiss();
                    }
                    // Any exception from dismissing or launching is caught and only logged.
                    ActivityHelper.launch(owner.requireActivity(), owner.changeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            default:
                try {
                    ActivityHelper.launch(owner.requireActivity(), owner.changeListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike index 1, the holder is dismissed after the launch and also receives
                // onCancel. The launch has its own try, so the holder is still dismissed if the
                // launch throws.
                AdSessionListener sessionListener = owner.adHolder;
                if (sessionListener != null) {
                    sessionListener.dismiss();
                    owner.adHolder.onCancel();
                }
                return;
        }
    }
}
