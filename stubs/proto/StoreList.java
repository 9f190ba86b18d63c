// Stand-in for a protobuf-lite message internal StoreList: only the members that ActionHandler calls.
package proto;

import java.util.ArrayList;
import java.util.List;

public class StoreList {
    public final List<Object> stores = new ArrayList<>();
}
