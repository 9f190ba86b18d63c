// Stand-in for Firebase Crashlytics internal EventLogger: only the members that ActionHandler calls.
package logging;

import android.os.Bundle;

public class EventLogger {
    public void logEvent(String origin, Bundle params, String name) {
    }
}
