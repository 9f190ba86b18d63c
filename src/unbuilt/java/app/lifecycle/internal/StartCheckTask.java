/*
 * Runnable that, when its owner's field d is 0, sets flag e, posts a StopCheckTask for the same
 * owner and updates g. It calls the owner's c() in every case. Setting e makes
 * ActivityCallbackImpl post ResumedCheckTask on the next first resume.
 */
package app.lifecycle.internal;

import com.ironsource.environment.thread.IronSourceThreadManager;

public final class StartCheckTask implements Runnable {
    public com.ironsource.lifecycle.d_2 owner;

    @Override
    public final void run() {
        com.ironsource.lifecycle.d_2 result = this.owner;
        if (result.d == 0) {
            result.e = true;
            StopCheckTask task = new StopCheckTask();
            task.owner = result;
            IronSourceThreadManager.INSTANCE.postMediationBackgroundTask(task);
            result.g = com.ironsource.lifecycle.e_2.d;
        }
        result.c();
    }
}
