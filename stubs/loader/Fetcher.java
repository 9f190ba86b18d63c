// Stand-in for Glide internal Fetcher (a model loader): only the members that TypedDelegate calls.
package loader;

public interface Fetcher {
}
