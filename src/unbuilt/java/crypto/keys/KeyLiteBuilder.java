/*
 * A builder extending the shaded protobuf GeneratedMessageLite.Builder, created from a default
 * message instance. a() returns c, and clone delegates to d_5.
 */
package crypto.keys;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;
import com.google.crypto.tink.shaded.protobuf.S_2;

public final class KeyLiteBuilder extends GeneratedMessageLite.Builder implements S_2 {
    public KeyLiteBuilder(GeneratedMessageLite defaultInstance) {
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
