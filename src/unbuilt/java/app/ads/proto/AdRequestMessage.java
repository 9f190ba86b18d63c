/*
 * Defines a request message whose field table lists bitField0_ followed by session counters,
 * static and dynamic device info, campaign state, impression opportunity and placement ids, an
 * impression configuration, a signal, a request type and a banner size. Like the other message
 * types here, it sets up a shared default instance when loaded and builds its parser lazily.
 */
package app.ads.proto;

import x.EditorTextUtils;
import y4.e0_2;
import y4.g_2;
import y4.h_2;
import y4.x_2;
import y4.y_2;

public final class AdRequestMessage extends y_2 {
    public static final AdRequestMessage DEFAULT_INSTANCE;
    public static volatile x_2 PARSER;

    static {
        AdRequestMessage adRequestMessage = new AdRequestMessage();
        DEFAULT_INSTANCE = adRequestMessage;
        y_2.v(AdRequestMessage.class, adRequestMessage);
    }

    public AdRequestMessage() {
        g_2 emptyBytes = h_2.d;
    }

    @Override 
    public final Object j(int method) {
        switch (EditorTextUtils.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Case 2 builds an e0_2 from the default instance and the ordered array of field
                // names; the array order is what e0_2 receives.
                return new e0_2(DEFAULT_INSTANCE, "", new Object[]{"bitField0_", "sessionCounters_", "staticDeviceInfo_", "dynamicDeviceInfo_", "campaignState_", "impressionOpportunityId_", "placementId_", "requestImpressionConfiguration_", "scarSignal_", "", "", "adRequestType_", "bannerSize_"});
            case 3:
                return new AdRequestMessage();
            case 4:
                // Case 4 returns a RequestBuilder seeded with the shared default instance, not
                // with a fresh message.
                return new RequestBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                // The volatile field is read once into a local, so when the parser already exists
                // the call costs one volatile read and takes no lock.
                x_2 parser = PARSER;
                x_2 result = parser;
                if (parser == null) {
                    synchronized (AdRequestMessage.class) {
                        x_2 current = PARSER;
                        result = current;
                        // Checking again under the lock means two threads racing here still end up
                        // sharing a single parser.
                        if (current == null) {
                            result = new x_2();
                            PARSER = result;
                        }
                    }
                }
                return result;
            default:
                throw new UnsupportedOperationException();
        }
    }
}
