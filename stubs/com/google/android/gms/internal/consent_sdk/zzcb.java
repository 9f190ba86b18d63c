// Stand-in for User Messaging Platform internal zzcb: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public class zzcb {
    public zzcb(Object factory, Object applicationProvider, Object loaderProvider, Object handlerProvider, Object store, Object executorProvider) {
    }
}
