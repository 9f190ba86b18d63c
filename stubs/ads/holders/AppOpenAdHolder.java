// Stand-in for the mediation adapter's ad holder AppOpenAdHolder: only the member that FullScreenAdCallback calls.
package ads.holders;

import ads.holders.FullScreenAdListener;

public class AppOpenAdHolder {
    public FullScreenAdListener listener;
}
