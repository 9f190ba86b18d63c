/*
 * Timer callbacks for the browser screen. The kind code set by the constructor picks the one-shot
 * action that onFinish runs when the countdown ends, such as showing a banner or a showcase hint
 * and then writing a preference. Only kind 0 does work on each tick: it keeps the activity's
 * pendingFlag set until onFinish clears it. Callers build the timer and call start(). Every case
 * except the default returns early from onFinish while the activity is finishing.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.gartera.trebedit.BrowserActivity;

import X2.l_2;
import app.showcase.ShowcaseBuilder;
import app.editor.DelayedActionTimer;

public final class BrowserCountDownTimer extends CountDownTimer {
    /**
     * Selects the onFinish branch. Kinds 0 to 3 have their own cases; any other value, including
     * the 4 fixed by the first constructor, takes the default branch.
     */
    public final int kind;
    public final BrowserActivity activity;

    /**
     * Counts down for the given time with 100 ms ticks and always uses kind 4, so it ends in the
     * default branch.
     */
    public BrowserCountDownTimer(BrowserActivity activity, long millisInFuture) {
        super(millisInFuture, 100L);
        this.kind = 4;
        this.activity = activity;}
    /**
     * Fixed 450 ms countdown with 150 ms ticks. The boolean only selects this overload and is not
     * stored.
     */
    public BrowserCountDownTimer(BrowserActivity activity, int kind, boolean fast) {
        super(450L, 150L);
        this.kind = kind;
        this.activity = activity;}
    /**
     * 1500 ms countdown. Kind 2 ticks every 500 ms and any other kind every 1500 ms; ticks matter
     * only for kind 0, because onTick ignores the rest.
     */
    public BrowserCountDownTimer(BrowserActivity activity, int kind) {
        super(1500L, kind == 2 ? 500L : 1500L);
        this.kind = kind;
        this.activity = activity;}
    private void tickOne(long millisUntilFinished) {}
    private void tickTwo(long millisUntilFinished) {}
    private void tickThree(long millisUntilFinished) {}
    private void tickFour(long millisUntilFinished) {}
    @Override
    public final void onFinish() {
        BrowserActivity browserActivity = this.activity;
        switch (kind) {
            case 0:
                if (browserActivity.isFinishing())
                    return;
                l_2 snackbar = l_2.f(browserActivity.webView, 0, browserActivity.getString(2131887032));
                snackbar.g(browserActivity.getString(2131887045), new BrowserActionClickListener(browserActivity, 20));
                snackbar.h(browserActivity.getResources().getColor(2131099984));
                snackbar.i();
                // Cleared here after onTick kept it true during the whole countdown.
                browserActivity.pendingFlag = false;
                return;
            case 1:
                if (browserActivity.isFinishing())
                    return;
                browserActivity.showTemporaryBanner(3, browserActivity.getResources().getString(2131886768), browserActivity.getResources().getString(2131886080));
                com.google.android.gms.internal.measurement.l0_2.m(browserActivity.defaultPrefs, "isFirstTimeShowSaveToShowUpdate", false);
                return;
            case 2:
                if (browserActivity.isFinishing())
                    return;
                String string = browserActivity.getString(2131886666);
                String string2 = browserActivity.getString(2131886665);
                // The showcase anchor depends on a boolean resource: a view found by id when it is
                // true, otherwise the activity's closeIcon.
                View view = browserActivity.getResources().getBoolean(2131034118) ? browserActivity.findViewById(2131362046) : browserActivity.closeIcon;
                // The text sizes follow another boolean resource: content 14 and title 16 when it
                // is true, 12 and 14 otherwise. Both values are non-zero, so the size checks below
                // always apply them.
                int i2 = browserActivity.getResources().getBoolean(2131034120) ? 14 : 12;
                int i3 = browserActivity.getResources().getBoolean(2131034120) ? 16 : 14;
                // Dismissing the showcase records that it was seen.
                BrowserCallback seenListener = new BrowserCallback(browserActivity, 5);
                ShowcaseBuilder builder = new ShowcaseBuilder(browserActivity, view);
                builder.gravity = 1;
                builder.dismissType = 2;
                float density = browserActivity.getResources().getDisplayMetrics().density;
                builder.setTitle(string);
                if (string2 != null)
                    builder.setContentText(string2);
                if (i3 != 0)
                    builder.setTitleTextSize(i3);
                if (i2 != 0)
                    builder.setContentTextSize(i2);
                builder.dismissListener = seenListener;
                builder.show();
                return;
            case 3:
                if (browserActivity.isFinishing())
                    return;
                browserActivity.showTemporaryBanner(4, browserActivity.getResources().getString(2131886203), browserActivity.getResources().getString(2131886641));
                // Stored as the string "false", not as a boolean, so code reading this key must
                // read a string.
                browserActivity.defaultPrefs.edit().putString("desktopModeFirstEnabled", "false").apply();
                return;
            default:
                // Default kind: attaches an animation loaded from a resource to the error banner,
                // then starts a DelayedActionTimer of kind 4 that receives this timer. Unlike the
                // other cases, it runs even while the activity is finishing.
                browserActivity.errorBanner.setAnimation(AnimationUtils.loadAnimation(browserActivity, 2130772008));
                new DelayedActionTimer(this, 4).start();
                return;
        }
    }
    @Override
    public final void onTick(long millisUntilFinished) {
        switch (kind) {
            case 0: {
                // Kind 0 sets pendingFlag again on every tick; other kinds do nothing per tick.
                activity.pendingFlag = true;
            }
        }
    }
}
