// Stand-in for the mediation adapter's ad holder InterstitialAdWrapper: only the member that FullScreenAdCallback calls.
package ads.wrappers;

import ads.holders.FullScreenAdListener;

public class InterstitialAdWrapper {
    public FullScreenAdListener listener;
}
