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
                // Kind 0 expects webView to be set.
                activity.browserWebView.goBack();
                return;
            }
            default:
                LearnActivity learnActivity = this.activity;
                // Nothing happens when the panel is already collapsed; otherwise the flag clears
                // before the back callbacks refresh, then both layouts are hidden.
                if (learnActivity.isDetailsPanelOpened) {
                    learnActivity.isDetailsPanelOpened = false;
                    BackCallback backCallback = this.activity.optionsPanelAnimationEnter;
                    if (backCallback != null) {
                        backCallback.refreshEnabled();
                    }
                    BackCallback backCallback2 = this.activity.optionsPanelAnimationExit;
                    if (backCallback2 != null) {
                        backCallback2.refreshEnabled();
                    }
                    this.activity.optionsConstraintLayout.setVisibility(8);
                    this.activity.detailsConstraintLayout.setVisibility(8);
                }}
    }
}
