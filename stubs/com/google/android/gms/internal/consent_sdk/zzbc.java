// Stand-in for User Messaging Platform internal zzbc: only the members that TypedDelegate calls.
package com.google.android.gms.internal.consent_sdk;

public class zzbc {
    public zzbc(Object factory, Object consentProvider, Object applicationProvider, Object executorProvider, Object instanceFactory, Object formBuilder) {
    }
}
