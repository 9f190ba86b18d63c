// Stand-in for the User Messaging Platform's consent-form load-success listener under the merged name pickers.ColorPickerHolder (no file holds it; the consent stand-in loads no form, so it is never called): only the members that ActionRunner calls.
package pickers;

import com.google.android.gms.internal.consent_sdk.zzbb;

public final class ColorPickerHolder implements e3.d_2 {
    public ColorPickerHolder(Object target, int kind) {
    }

    @Override
    public void f(zzbb consentForm) {
    }
}
