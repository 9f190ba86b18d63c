// Stand-in for Firebase Crashlytics internal AnalyticsEventReceiver: only the members that ActionHandler calls.
package analytics;

import android.os.Bundle;

public interface AnalyticsEventReceiver {
    void onEvent(Bundle bundle);
}
