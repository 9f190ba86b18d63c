// Stand-in for an ad SDK internal AdRequest: only the members that ActionHandler calls.
package adload;

public class AdRequest {
    public Object key;
}
