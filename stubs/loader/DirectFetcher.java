// Stand-in for Glide internal DirectFetcher: only the members that TypedDelegate calls.
package loader;

public class DirectFetcher implements Fetcher {
    public DirectFetcher(Object factory) {
    }
}
