// Stand-in for Glide internal ResourceLoader: only the members that TypedDelegate calls.
package loader;

import android.content.res.Resources;

public class ResourceLoader implements Fetcher {
    public ResourceLoader(Resources resources, Object uriLoader) {
    }
}
