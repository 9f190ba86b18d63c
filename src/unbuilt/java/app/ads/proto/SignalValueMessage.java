/*
 * Defines a message holding one value drawn from several alternatives: its field table names
 * value_ and valueCase_, then the five classes StringValueMessage, BoolValueMessage,
 * IntValueMessage, DoubleValueMessage and LongValueMessage. It declares no instance fields itself
 * and uses the shared MessageBuilder type for builders.
 */
package app.ads.proto;

import x.EditorTextUtils;
import y4.e0_2;
import y4.x_2;
import y4.y_2;

public final class SignalValueMessage extends y_2 {
    public static final SignalValueMessage DEFAULT_INSTANCE;
    public static volatile x_2 PARSER;

    static {
        SignalValueMessage signalValueMessage = new SignalValueMessage();
        DEFAULT_INSTANCE = signalValueMessage;
        y_2.v(SignalValueMessage.class, signalValueMessage);
    }

    @Override 
    public final Object j(int method) {
        switch (EditorTextUtils.ordinal(method)) {
            case 0:
                // Case 0 always answers the byte 1 and case 1 always answers null, whatever the
                // instance's contents.
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The five classes come after the two names, in the order e0_2 receives them.
                return new e0_2(DEFAULT_INSTANCE, "", new Object[]{"value_", "valueCase_", StringValueMessage.class, BoolValueMessage.class, IntValueMessage.class, DoubleValueMessage.class, LongValueMessage.class});
            case 3:
                return new SignalValueMessage();
            case 4:
                // MessageBuilder is also returned by AdFormatMessage and VersionedConfigMessage,
                // so only the default instance passed here ties it to this type.
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                x_2 parser = PARSER;
                x_2 result = parser;
                if (parser == null) {
                    synchronized (SignalValueMessage.class) {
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
