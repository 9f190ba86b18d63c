/*
 * Navigation step for LearnActivity, run as a Runnable. Kind 0 moves the web view back one page.
 * Any other kind closes the details panel: it clears isDetailsPanelOpened first, then calls
 * refreshEnabled on whichever back callbacks exist, then hides the options and details layouts.
 */
package app.callbacks;

import app.misc.BackCallback;
import com.gartera.trebedit.LearnActivity;

public final class LearnNavigationTask implements Runnable {
    public final int kind;
    public final LearnActivity activity;
    public LearnNavigationTask(LearnActivity activity,int kind){
        this.kind = kind;
        this.activity = activity;}
    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                activity.browserWebView.goBack();
                return;
            }
            default:
                // Does nothing when the panel is already closed, so running it twice has no extra
                // effect.
                if (this.activity.isDetailsPanelOpened) {
                    this.activity.isDetailsPanelOpened = false;
                    BackCallback enterCallback = this.activity.optionsPanelAnimationEnter;
                    if (enterCallback != null) {
                        enterCallback.refreshEnabled();
                    }
                    BackCallback exitCallback = this.activity.optionsPanelAnimationExit;
                    if (exitCallback != null) {
                        exitCallback.refreshEnabled();
                    }
                    this.activity.optionsConstraintLayout.setVisibility(8);
                    this.activity.detailsConstraintLayout.setVisibility(8);
                }}
    }
}
