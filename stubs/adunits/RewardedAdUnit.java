// Stand-in for an ad SDK internal RewardedAdUnit: only the members that ActionHandler calls.
package adunits;

public class RewardedAdUnit {
    public Callback callback;

    public interface Callback {
        void onUserEarnedReward();
    }
}
