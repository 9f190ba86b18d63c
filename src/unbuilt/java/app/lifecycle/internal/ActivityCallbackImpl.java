/*
 * Keeps two counters on its owner: each onStart raises field c and each onResume raises field d.
 * Only a transition from 0 acts. It posts StartedDispatchTask or ResumedCheckTask to the
 * background queue when the matching flag f or e is set, then clears that flag and updates g.
 * owner must be assigned before the first callback.
 */
package app.lifecycle.internal;

import android.app.Activity;

import com.ironsource.environment.thread.IronSourceThreadManager;

public final class ActivityCallbackImpl implements ActivityCallback {
    public com.ironsource.lifecycle.d_2 owner;

    @Override
    public final void onStart(Activity activity) {
        com.ironsource.lifecycle.d_2 lifecycle = this.owner;
        int startedActivities = lifecycle.c;
        lifecycle.c = startedActivities + 1;
        // The old value is tested, so only the call taking c from 0 to 1 can post; the second
        // start sees 1 and does nothing.
        if (startedActivities == 0 && lifecycle.f) {
            StartedDispatchTask task = new StartedDispatchTask();
            task.owner = lifecycle;
            IronSourceThreadManager.INSTANCE.postMediationBackgroundTask(task);
            lifecycle.f = false;
            lifecycle.g = com.ironsource.lifecycle.e_2.b;
        }
    }

    @Override
    public final void onResume(Activity activity) {
        com.ironsource.lifecycle.d_2 lifecycle = this.owner;
        int resumedActivities = lifecycle.d;
        lifecycle.d = resumedActivities + 1;
        if (resumedActivities == 0) {
            if (lifecycle.e) {
                ResumedCheckTask task = new ResumedCheckTask();
                task.owner = lifecycle;
                IronSourceThreadManager.INSTANCE.postMediationBackgroundTask(task);
                lifecycle.e = false;
                lifecycle.g = com.ironsource.lifecycle.e_2.c;
            } else {
                // With e clear, the first resume instead cancels the owner's pending UI-thread
                // task i.
                IronSourceThreadManager.INSTANCE.removeUiThreadTask(lifecycle.i);
            }
        }
    }
}
