package app.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.gartera.trebedit.BrowserActivity;

/**
 * Ends a browser screen animation. Kind 9, the one the app makes, ends "Clear all logs": once the
 * console header has shrunk away it is hidden and the console's entries and counts are cleared.
 */
public final class BrowserAnimatorListener extends AnimatorListenerAdapter {
    public final BrowserActivity activity;
    public final int kind;

    public BrowserAnimatorListener(BrowserActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.consoleHeader.setVisibility(View.GONE);
        activity.clearConsole();
    }
}
