/*
 * Supplies the shared serializer for daily rewarded-ad watch data.
 */
package app.ads;

import serialization.internal.KSerializer;

public final class RewardAdSerializerHolder {
    public final KSerializer serializer() {
        return DailyWatchDataSerializer.INSTANCE;
    }
}
