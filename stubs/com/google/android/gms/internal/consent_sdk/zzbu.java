// Stand-in for the User Messaging Platform internal zzbu (the consent form's web view adapter): only the members that MultiModeWebViewClient calls.
package com.google.android.gms.internal.consent_sdk;

import app.installation.ConsentWebBridge;

public final class zzbu {
    public ConsentWebBridge d;
    public boolean e;
}
