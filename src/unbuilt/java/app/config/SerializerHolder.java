/*
 * Returns the shared LimitedPremiumPlanSerializer.INSTANCE, typed as a KSerializer.
 */
package app.config;

import kotlinx.serialization.KSerializer;

public final class SerializerHolder {
    public final KSerializer serializer() {
        return LimitedPremiumPlanSerializer.INSTANCE;
    }
}
