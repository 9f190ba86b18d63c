/*
 * Holds one static Q_2 built from AdFormatMessage's default instance.
 */
package app.ads.proto;

import y4.G0_2;
import y4.Q_2;

public abstract class ExtensionRegistryHolder {
    public static final Q_2 extensionRegistry = new Q_2(G0_2.STRING, G0_2.MESSAGE, AdFormatMessage.DEFAULT_INSTANCE);
}
