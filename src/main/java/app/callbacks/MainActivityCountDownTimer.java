/*
 * Timer that waits out the menu's open or close animation and then sets the menu's final state.
 * Opening enables the panel and scrim and marks the menu open. Closing hides the footer and scrim
 * and marks the menu closed. Banner ads are refreshed in both cases.
 */
package app.callbacks;

import android.os.CountDownTimer;
import android.view.View;

import com.gartera.trebedit.MainActivity;

public final class MainActivityCountDownTimer extends CountDownTimer {
    public final int mode; // 0 = show menu, others = hide menu
    public final MainActivity activity;
    public MainActivityCountDownTimer(MainActivity activity, int mode) {
        // Mode 1 runs for 500 ms and every other mode, including 0, for 450 ms. The 100 ms tick
        // does nothing, so only the finish step matters.
        super((mode == 1) ? 500 : 450, 100);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:
                onTickStart(millisUntilFinished);
                break;
            default:
                onTickEnd(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        switch (mode) {
            case 0:
                onFinishStart();
                break;
            default:
                onFinishEnd();
        }
    }

    private void onTickStart(long millisUntilFinished) {}

    private void onTickEnd(long millisUntilFinished) {}

    private void onFinishStart() {
        activity.menuPanel.setEnabled(true);
        activity.menuScrim.setEnabled(true);
        activity.menuOpen = true;
        activity.refreshBannerAds();
    }

    private void onFinishEnd() {
        activity.menuFooter.setVisibility(View.GONE);
        activity.menuScrim.setVisibility(View.INVISIBLE);
        activity.menuPanel.setEnabled(true);
        activity.menuOpen = false;
        activity.refreshBannerAds();
    }
}
