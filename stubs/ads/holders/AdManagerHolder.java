// Stand-in for the mediation adapter's ad holder AdManagerHolder: only the member that FullScreenAdCallback calls.
package ads.holders;

import ads.holders.FullScreenAdListener;

public class AdManagerHolder {
    public FullScreenAdListener listener;
}
