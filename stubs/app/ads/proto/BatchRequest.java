// Stand-in for Google Mobile Ads (protobuf-lite DSL) internal BatchRequest: only the members that EditorTabStore calls.
package app.ads.proto;

import java.util.ArrayList;
import java.util.List;

public class BatchRequest {
    public List<Object> batchList = new ArrayList<>();
}
