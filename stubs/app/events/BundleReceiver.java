// Stand-in for a library internal BundleReceiver: only the members that ServiceAdapter calls.
package app.events;

import android.os.Bundle;

public interface BundleReceiver {
    void onRestore(Bundle bundle);
}
