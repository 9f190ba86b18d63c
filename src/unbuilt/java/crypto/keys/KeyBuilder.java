/*
 * A builder extending the shaded protobuf GeneratedMessageLite.Builder, created from a default
 * message instance. KeyFormat.newBuilder returns this type.
 */
package crypto.keys;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.S_2;

public final class KeyBuilder extends GeneratedMessageLite.Builder implements S_2 {
    public KeyBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    @Override
    public final GeneratedMessageLite a() {
        return c;
    }

    @Override
    public final Object clone() {
        return d_5();
    }
}
