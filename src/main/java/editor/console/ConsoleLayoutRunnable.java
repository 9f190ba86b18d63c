/*
 * Runs posted layout work for the console dialog, picked by mode. Mode 0 sets the input field's
 * minimum height from the measured input scroll area, but only while a showcase can be shown. Any
 * other mode leaves full screen when the console is expanded and no showcase is showing.
 */
package editor.console;

import android.view.View;

import com.gartera.trebedit.R;

public final class ConsoleLayoutRunnable implements Runnable {

    public final int mode;
    public final ConsoleDialog host;

    public ConsoleLayoutRunnable(ConsoleDialog host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                if (!host.showcaseShown && host.isExpanded)
                    host.exitFullScreen();
                break;
            case 0:
                if (host.canShowShowcase()) {
                    final View anchor = host.containerView.findViewById(R.id.scroll_view_input);
                    final int anchorHeight = anchor.getMeasuredHeight();
                    // Heights under 100 px change nothing. For example, 200 gives a minimum height
                    // of (int)(200 × 0.55) = 110 and sets minHeightApplied.
                    if (anchorHeight >= 100) {
                        // Let the input field take 55% of the measured height
                        host.inputField.setMinHeight((int) (anchorHeight * 0.55));
                        host.minHeightApplied = true;
                    }
                }
                break;
        }

    }

}
