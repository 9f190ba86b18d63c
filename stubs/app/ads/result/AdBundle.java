// Stand-in for Google Mobile Ads internal AdBundle: only the members that EditorTabStore calls.
package app.ads.result;

import app.core.Options;
import com.google.android.gms.internal.ads.H8;

public class AdBundle {
    public AdBundle(H8 primary, Options secondary) {
    }
}
