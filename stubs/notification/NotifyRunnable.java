// Stand-in for Firebase Remote Config internal NotifyRunnable: only the members that MultiTypeCallback calls.
package notification;

import configstate.ConfigState;
import subscriber.StateSubscriber;

public class NotifyRunnable implements Runnable {
    public NotifyRunnable(StateSubscriber subscriber, ConfigState state, int kind) {
    }

    @Override
    public void run() {
    }
}
