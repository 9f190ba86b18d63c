// Stand-in for Android desugar runtime internal DesugarCollections: only the members that MultiTypeCallback calls.
package j$.util;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DesugarCollections {
    public static Map unmodifiableMap(Map map) {
        return Collections.unmodifiableMap(map);
    }

    public static List unmodifiableList(List list) {
        return Collections.unmodifiableList(list);
    }
}
