// Stand-in for protobuf-lite internal ProtoKind: only the members that ServiceAdapter calls.
package app.ads.proto;

public enum ProtoKind {
    UNRECOGNIZED;

    public static ProtoKind of(int value) {
        return null;
    }
}
