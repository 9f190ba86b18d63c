package ads.rewarded

import app.editor.FullScreenAdCallback
import com.gartera.trebedit.SourceCodeActivity
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

/**
 * Told whether the page-source screen's interstitial loaded: a loaded ad is kept for the screen to
 * show; after either answer the screen may request again.
 */
class SourceActivityHolder(@JvmField val owner: Any, val kind: Int) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        val activity = owner as SourceCodeActivity
        activity.adRequested = false
        activity.interstitialAd = ad
        // Closing the ad drops it and, when opening the editor waited on it, opens the editor.
        ad.fullScreenContentCallback = FullScreenAdCallback(this, kind)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        val activity = owner as SourceCodeActivity
        activity.adRequested = false
        activity.interstitialAd = null
    }
}
