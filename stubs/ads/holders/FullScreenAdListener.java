// Stand-in for the mediation adapter's ad event listener: only the members that FullScreenAdCallback calls.
package ads.holders;

public interface FullScreenAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdFailedToShow(int code, String message);

    void onAdImpression();

    void onAdOpened();
}
