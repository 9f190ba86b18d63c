/*
 * Runnable that walks its owner's h collection when run; ActivityCallbackImpl sets owner before
 * posting it on a first resume.
 */
package app.lifecycle.internal;

import java.util.Iterator;

public final class ResumedCheckTask implements Runnable {
    public com.ironsource.lifecycle.d_2 owner;

    @Override
    public final void run() {
        Iterator it = owner.h.iterator();
        while (it.hasNext()) {
            it.next();
        }
    }
}
