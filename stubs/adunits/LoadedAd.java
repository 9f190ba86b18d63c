// Stand-in for an ad SDK internal LoadedAd: only the members that ActionHandler calls.
package adunits;

public class LoadedAd {
}
