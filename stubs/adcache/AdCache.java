// Stand-in for an ad SDK internal AdCache: only the members that ActionHandler calls.
package adcache;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    public final Map<Object, Object> loadedAds = new HashMap<>();
}
