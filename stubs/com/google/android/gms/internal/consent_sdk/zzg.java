// Stand-in for the User Messaging Platform internal zzg (a form error with a code): only the members that MultiModeWebViewClient calls.
package com.google.android.gms.internal.consent_sdk;

public final class zzg extends Exception {
    private final int code;

    public zzg(int code, String message) {
        super(message);
        this.code = code;
    }

    /** the error as the form's listener takes it */
    public zzg a() {
        return this;
    }
}
