// Stand-in for the mediation adapter's ad holder InterstitialAdHolder: only the member that FullScreenAdCallback calls.
package ads.rewarded;

import ads.holders.FullScreenAdListener;

public class InterstitialAdHolder {
    public FullScreenAdListener listener;
}
