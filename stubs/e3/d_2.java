package e3;

import com.google.android.gms.internal.consent_sdk.zzbb;

/** STAND-IN for the User Messaging Platform's consent-form load success listener under its shrunk name. */
public interface d_2 {
    /** onConsentFormLoadSuccess */
    void f(zzbb consentForm);
}
