/*
 * Runnable that calls a() on each element of its owner's h collection, in iteration order;
 * ActivityCallbackImpl posts it on a first start.
 */
package app.lifecycle.internal;

import java.util.Iterator;

public final class StartedDispatchTask implements Runnable {
    public com.ironsource.lifecycle.d_2 owner;

    @Override
    public final void run() {
        Iterator it = owner.h.iterator();
        while (it.hasNext()) {
            ((com.ironsource.lifecycle.c_2) it.next()).a();
        }
    }
}
