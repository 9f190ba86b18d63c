// Stand-in for an ad SDK internal AdLoadState: only the members that ActionHandler calls.
package tuples;

public class AdLoadState {
    public Object cache;
    public Object request;
    public Object ad;
}
