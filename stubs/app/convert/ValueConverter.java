// Stand-in for protobuf-lite internal ValueConverter: only the members that ServiceAdapter calls.
package app.convert;

import app.ads.proto.ProtoKind;

public interface ValueConverter {
    ProtoKind convertKind(Object value);
}
