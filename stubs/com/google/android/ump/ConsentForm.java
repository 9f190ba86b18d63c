package com.google.android.ump;

/** STAND-IN for the User Messaging Platform: a consent form (none is ever loaded here). */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
