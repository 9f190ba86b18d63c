/*
 * Listens to the browser console's animation and, once it ends, removes the console layout from
 * the layout pass if the console is not marked expanded.
 */
package app.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.gartera.trebedit.BrowserActivity;

public final class BrowserAnimationListener implements Animation.AnimationListener {
    public final BrowserActivity browser;
    public BrowserAnimationListener(BrowserActivity activity) {
        browser = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Only the end of the animation matters; start and repeat do nothing.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!browser.isConsoleExpanded) { // Hide the layout once it is no longer shown
            browser.consoleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
