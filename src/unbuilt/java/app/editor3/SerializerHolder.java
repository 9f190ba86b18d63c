/*
 * Returns the shared TextStateSerializer instance as this type's KSerializer.
 */
package app.editor3;

import serialization.internal.KSerializer;

public final class SerializerHolder {
    public final KSerializer serializer() {
        return TextStateSerializer.INSTANCE;
    }
}
