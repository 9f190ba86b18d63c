/*
 * TimerTask that, when fired, calls run() on the wrapped object's field d, so it can be scheduled
 * on a java.util.Timer.
 */
package app.lifecycle.internal;

import java.util.TimerTask;

public final class DelayedRunTask extends TimerTask {
    public final com.ironsource.lifecycle.f_2 task;

    public DelayedRunTask(com.ironsource.lifecycle.f_2 owner) {
        this.task = owner;
    }

    @Override
    public final void run() {
        this.task.d.run();
    }
}
