// Stand-in for Glide internal ResourceFetcher: only the members that TypedDelegate calls.
package loader;

public class ResourceFetcher implements Fetcher {
    public ResourceFetcher(ModelCache cache, int kind) {
    }
}
