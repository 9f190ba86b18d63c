// Stand-in for the mediation adapter's ad holder NativeAdWrapper: only the member that FullScreenAdCallback calls.
package ads.wrappers;

import ads.holders.FullScreenAdListener;

public class NativeAdWrapper {
    public FullScreenAdListener listener;
}
