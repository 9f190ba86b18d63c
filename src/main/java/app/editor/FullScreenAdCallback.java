/*
 * Adapts the ads SDK's full screen content callbacks to several ad holders through one class, with
 * actionIndex choosing how target is cast. Indices 1 to 6 forward events to the listener of their
 * holder type, and clicks are forwarded only for 3 to 6. Index 0 serves RewardedPremiumFragment
 * and reacts only when the ad fails to show. Any other index treats target as a
 * SourceActivityHolder whose owner is a SourceCodeActivity that may be waiting to open its editor.
 * An index that does not match the target's type throws ClassCastException when the first
 * forwarded event arrives.
 */
package app.editor;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.gartera.trebedit.R;
import com.gartera.trebedit.SourceCodeActivity;

import ads.holders.AdManagerHolder;
import ads.holders.AppOpenAdHolder;
import ads.rewarded.BannerAdHolder;
import ads.rewarded.InterstitialAdHolder;
import ads.rewarded.SourceActivityHolder;
import ads.wrappers.InterstitialAdWrapper;
import ads.wrappers.NativeAdWrapper;

/** Forwards full screen ad events to the target selected by actionIndex. */
public final class FullScreenAdCallback extends FullScreenContentCallback {
    /**
     * Fixed at construction. Values 0 to 6 are the named cases; any other value selects the
     * SourceCodeActivity case.
     */
    public final int actionIndex;
    public final Object target;

    public FullScreenAdCallback(Object target, int actionIndex) {
        this.actionIndex = actionIndex;
        this.target = target;
    }

    private void ignoreDismissed() {
    }

    private void ignoreShowed() {
    }

    private void ignoreClicked() {
    }

    @Override
    public void onAdClicked() {
        switch (actionIndex) {
            case 3:
                super.onAdClicked();
                ((InterstitialAdWrapper) target).listener.onAdClicked();
                break;

            case 4:
                super.onAdClicked();
                ((NativeAdWrapper) target).listener.onAdClicked();
                break;

            case 5:
                super.onAdClicked();
                ((AppOpenAdHolder) target).listener.onAdClicked();
                break;

            case 6:
                super.onAdClicked();
                ((AdManagerHolder) target).listener.onAdClicked();
                break;

            default:
                super.onAdClicked();
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (actionIndex) {
            case 0:
                break;

            case 1:
                super.onAdDismissedFullScreenContent();
                ((BannerAdHolder) target).listener.onAdClosed();
                break;

            case 2:
                super.onAdDismissedFullScreenContent();
                ((InterstitialAdHolder) target).listener.onAdClosed();
                break;

            case 3:
                super.onAdDismissedFullScreenContent();
                ((InterstitialAdWrapper) target).listener.onAdClosed();
                break;

            case 4:
                super.onAdDismissedFullScreenContent();
                ((NativeAdWrapper) target).listener.onAdClosed();
                break;

            case 5:
                super.onAdDismissedFullScreenContent();
                ((AppOpenAdHolder) target).listener.onAdClosed();
                break;

            case 6:
                super.onAdDismissedFullScreenContent();
                ((AdManagerHolder) target).listener.onAdClosed();
                break;

            default:
                // The owner is cast to SourceCodeActivity, so the holder must wrap that activity.
                // The steps match a failed show: the interstitial reference is cleared and, if
                // pendingOpenEditor is set, the flag is cleared and the editor opens.
                SourceActivityHolder sourceActivityHolder = (SourceActivityHolder) target;
                SourceCodeActivity owner = (SourceCodeActivity) sourceActivityHolder.owner;
                owner.interstitialAd = null;
                if (owner.pendingOpenEditor) {
                    owner.pendingOpenEditor = false;
                    owner.openEditor();
                }
        }
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        switch (actionIndex) {
            case 0:
                RewardedPremiumFragment fragment = (RewardedPremiumFragment) target;
                // Dropping the failed ad makes the next watch click in AdRewardClickListener take
                // the no-ad path, which can start a reload.
                fragment.rewardedAd = null;
                String string = fragment.getString(R.string.please_check_your_internet_connection_and_try_again_msg);
                X2.l_2.f(fragment.watchAdLayout, 2000, string).i();
                return;

            case 1:
                super.onAdFailedToShowFullScreenContent(adError);
                ((BannerAdHolder) target).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;

            case 2:
                super.onAdFailedToShowFullScreenContent(adError);
                ((InterstitialAdHolder) target).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;

            case 3:
                super.onAdFailedToShowFullScreenContent(adError);
                ((InterstitialAdWrapper) target).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;

            case 4:
                super.onAdFailedToShowFullScreenContent(adError);
                ((NativeAdWrapper) target).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;

            case 5:
                super.onAdFailedToShowFullScreenContent(adError);
                ((AppOpenAdHolder) target).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;

            case 6:
                super.onAdFailedToShowFullScreenContent(adError);
                ((AdManagerHolder) target).listener.onAdFailedToShow(adError.getCode(), adError.toString());
                return;

            default:
                // The interstitial is cleared. If opening the editor was waiting on the ad, the
                // flag is cleared before openEditor so the editor opens once.
                SourceActivityHolder sourceActivityHolder = (SourceActivityHolder) target;
                SourceCodeActivity owner = (SourceCodeActivity) sourceActivityHolder.owner;
                owner.interstitialAd = null;
                if (owner.pendingOpenEditor) {
                    owner.pendingOpenEditor = false;
                    owner.openEditor();
                }
        }
    }

    @Override
    public void onAdImpression() {
        switch (actionIndex) {
            case 1:
                super.onAdImpression();
                ((BannerAdHolder) target).listener.onAdImpression();
                break;
            case 2:
                super.onAdImpression();
                ((InterstitialAdHolder) target).listener.onAdImpression();
                break;

            case 3:
                super.onAdImpression();
                ((InterstitialAdWrapper) target).listener.onAdImpression();
                break;

            case 4:
                super.onAdImpression();
                ((NativeAdWrapper) target).listener.onAdImpression();
                break;

            case 5:
                super.onAdImpression();
                ((AppOpenAdHolder) target).listener.onAdImpression();
                break;

            case 6:
                super.onAdImpression();
                ((AdManagerHolder) target).listener.onAdImpression();
                break;

            default:
                super.onAdImpression();
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (actionIndex) {
            case 0:
                break;

            case 1:
                super.onAdShowedFullScreenContent();
                ((BannerAdHolder) target).listener.onAdOpened();
                break;

            case 2:
                super.onAdShowedFullScreenContent();
                ((InterstitialAdHolder) target).listener.onAdOpened();
                break;

            case 3:
                super.onAdShowedFullScreenContent();
                ((InterstitialAdWrapper) target).listener.onAdOpened();
                break;

            case 4:
                super.onAdShowedFullScreenContent();
                ((NativeAdWrapper) target).listener.onAdOpened();
                break;

            case 5:
                super.onAdShowedFullScreenContent();
                ((AppOpenAdHolder) target).listener.onAdOpened();
                break;

            case 6:
                super.onAdShowedFullScreenContent();
                ((AdManagerHolder) target).listener.onAdOpened();
                break;

            default:
                return;
        }
    }
}
