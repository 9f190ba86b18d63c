package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

/** STAND-IN for Google Mobile Ads: the state of each ad network after initialisation (none here). */
public final class InitializationStatus {
    public Map<String, Object> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
