// Stand-in for Google Mobile Ads (protobuf-lite DSL) internal BatchRequestBuilder: only the members that EditorTabStore calls.
package app.ads.proto;

public class BatchRequestBuilder {
    public Object instance;
}
