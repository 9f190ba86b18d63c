/*
 * Defines a message whose field table names version_, entryPoint_ and additionalFiles_. Unlike the
 * other message types here, it stores a d0_2 in a final unknownFields field set by its
 * constructor. Loading the class registers the default instance; builders use the shared
 * MessageBuilder type, and the parser is built on first request under a lock on the class.
 */
package app.ads.proto;

import x.EditorTextUtils;
import y4.d0_2;
import y4.e0_2;
import y4.x_2;
import y4.y_2;

public final class VersionedConfigMessage extends y_2 {
    public static final VersionedConfigMessage DEFAULT_INSTANCE;
    public static volatile x_2 PARSER;
    /**
     * Final, so it is assigned once in the constructor, and every instance, DEFAULT_INSTANCE
     * included, starts with the same d0_2.f reference.
     */
    public final d0_2 unknownFields;

    static {
        VersionedConfigMessage versionedConfigMessage = new VersionedConfigMessage();
        DEFAULT_INSTANCE = versionedConfigMessage;
        y_2.v(VersionedConfigMessage.class, versionedConfigMessage);
    }

    public VersionedConfigMessage() {
        d0_2 emptyList;
        emptyList = d0_2.f;
        this.unknownFields = emptyList;
    }

    @Override 
    public final Object j(int method) {
        switch (EditorTextUtils.ordinal(method)) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                // Only the names are listed; e0_2 receives them together with the default
                // instance.
                return new e0_2(DEFAULT_INSTANCE, "", new Object[]{"version_", "entryPoint_", "additionalFiles_"});
            case 3:
                return new VersionedConfigMessage();
            case 4:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 5:
                return DEFAULT_INSTANCE;
            case 6:
                x_2 parser = PARSER;
                x_2 result = parser;
                if (parser == null) {
                    // Locking on the class object makes threads contend on one monitor, and only
                    // while PARSER is still null.
                    synchronized (VersionedConfigMessage.class) {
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
