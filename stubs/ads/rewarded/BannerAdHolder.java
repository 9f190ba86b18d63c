// Stand-in for the mediation adapter's ad holder BannerAdHolder: only the member that FullScreenAdCallback calls.
package ads.rewarded;

import ads.holders.FullScreenAdListener;

public class BannerAdHolder {
    public FullScreenAdListener listener;
}
