// Stand-in for Glide internal ModelCache: only the members that TypedDelegate calls.
package loader;

public class ModelCache {
    public ModelCache(int size) {
    }
}
