/*
 * Holds one ServiceAdapter, built with 1, shared by every SharedPoolHolder instance.
 */
package app.io;

import app.support.ServiceAdapter;

public final class SharedPoolHolder {
    public static final ServiceAdapter POOL = new ServiceAdapter(1);
}
