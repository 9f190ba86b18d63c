// Stand-in for an ad SDK internal AdLoadListener: only the members that ActionHandler calls.
package adload;

public interface AdLoadListener {
    void onAdLoaded();
}
