// Stand-in for Firebase Sessions internal SessionEvents: only the members that MultiCallback calls.
package app.process2;

import encoding.PayloadEncoder;

public final class SessionEvents {
    public static final PayloadEncoder SESSION_EVENT_ENCODER = PayloadEncoder.INSTANCE;
}
