/*
 * Defines a message with two sub-message fields, sharedData_ and payload_, kept as public fields
 * and named in the field table that j returns. Loading the class creates and registers the shared
 * default instance. The parser is created on the first request and cached in a volatile static.
 */
package app.ads.proto;

import x.EditorTextUtils;
import y4.e0_2;
import y4.x_2;
import y4.y_2;

public final class SignalEnvelopeMessage extends y_2 {
    public static final SignalEnvelopeMessage DEFAULT_INSTANCE;
    public static volatile x_2 PARSER;
    /**
     * Both fields are null by Java default until set, and the default instance, made with the
     * no-argument constructor, keeps them null.
     */
    public SharedDataMessage sharedData_;
    public ValueUnionMessage payload_;

    static {
        SignalEnvelopeMessage signalEnvelopeMessage = new SignalEnvelopeMessage();
        DEFAULT_INSTANCE = signalEnvelopeMessage;
        y_2.v(SignalEnvelopeMessage.class, signalEnvelopeMessage);
    }

    @Override 
    public final Object j(int method) {
        switch (EditorTextUtils.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return new e0_2(DEFAULT_INSTANCE, "", new Object[]{"sharedData_", "payload_"});
            case 3:
                return new SignalEnvelopeMessage();
            case 4:
                // Each builder starts from the shared default instance, so a new builder begins
                // with both sub-messages unset.
                return new SignalEnvelopeBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                x_2 parser = PARSER;
                x_2 result = parser;
                if (parser == null) {
                    // If another thread created the parser between the first read and entering
                    // this lock, the second read below returns that one instead of making another.
                    synchronized (SignalEnvelopeMessage.class) {
                        x_2 current = PARSER;
                        result = current;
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
