// Stand-in for Google Analytics for Firebase (measurement) internal EventRunnable: only the members that EditorTabStore calls.
package app.tasks;

import android.os.Bundle;

public class EventRunnable implements Runnable {
    public EventRunnable(Object owner, String appId, String eventName, Bundle bundle, int kind) {
    }

    @Override
    public void run() {
    }
}
