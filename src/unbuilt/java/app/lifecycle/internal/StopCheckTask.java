/*
 * Runnable that walks its owner's h collection when run; StartCheckTask sets owner before posting
 * it.
 */
package app.lifecycle.internal;

import java.util.Iterator;

public final class StopCheckTask implements Runnable {
    public com.ironsource.lifecycle.d_2 owner;

    @Override
    public final void run() {
        Iterator it = owner.h.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
}
