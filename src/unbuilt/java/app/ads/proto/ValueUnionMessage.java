/*
 * Defines a message holding one value chosen from ten message classes, from BooleanValueMessage
 * through ExtraMessage, recorded by the value_ and valueCase_ fields listed first in its field
 * table. Callers start from newBuilder, which asks the default instance for a builder through i
 * and casts it. Class loading registers the default instance, and the parser is built lazily.
 */
package app.ads.proto;

import x.EditorTextUtils;
import y4.e0_2;
import y4.x_2;
import y4.y_2;

public final class ValueUnionMessage extends y4.y_2 {
    public static final ValueUnionMessage DEFAULT_INSTANCE;
    public static volatile x_2 PARSER;
    /**
     * Set to 0 at construction, the same as the Java default, so the default instance carries 0
     * here and a null value_.
     */
    public int valueCase_ = 0;
    public y_2 value_;

    static {
        ValueUnionMessage valueUnionMessage = new ValueUnionMessage();
        DEFAULT_INSTANCE = valueUnionMessage;
        y4.y_2.v(ValueUnionMessage.class, valueUnionMessage);
    }

    public static ValueUnionBuilder newBuilder() {
        // The cast assumes i yields a ValueUnionBuilder, the type that case 4 of j creates; any
        // other type would make it throw ClassCastException.
        return (ValueUnionBuilder) DEFAULT_INSTANCE.i();
    }

    @Override 
    public final Object j(int method) {
        switch (EditorTextUtils.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // The ten classes follow value_ and valueCase_ in the order e0_2 receives them,
                // including AdRequestMessage as one alternative.
                return new e0_2(DEFAULT_INSTANCE, "", new Object[]{"value_", "valueCase_", BooleanValueMessage.class, AdRequestMessage.class, FloatValueMessage.class, IntPayloadMessage.class, ImpressionMessage.class, ViewabilityMessage.class, ClickValueMessage.class, SignalMessage.class, ConfigMessage.class, ExtraMessage.class});
            case 3:
                return new ValueUnionMessage();
            case 4:
                // Builders start from the shared default instance, so valueCase_ begins at 0.
                return new ValueUnionBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                x_2 parser = PARSER;
                x_2 result = parser;
                if (parser == null) {
                    synchronized (ValueUnionMessage.class) {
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
