// Stand-in for Glide internal KeyUpdater (an option's cache key updater): only the members that EditorTabStore calls.
package app.cache;

import java.security.MessageDigest;

public interface KeyUpdater {
    void update(byte[] keyBytes, Object value, MessageDigest digest);
}
