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
                final ConsoleDialog aHost2 = host;
                if (!aHost2.showcaseShown && aHost2.isExpanded)
                    aHost2.exitFullScreen();
                break;
            case 0:
                final ConsoleDialog aHost = host;
                if (aHost.canShowShowcase()) {
                    final View anchor = aHost.containerView.findViewById(R.id.scroll_view_input);
                    final int anchorHeight = anchor.getMeasuredHeight();
                    if (anchorHeight >= 100) {
                        // Let the input field take 55% of the measured height
                        aHost.inputField.setMinHeight((int) (anchorHeight * 0.55));
                        aHost.minHeightApplied = true;
                    }
                }
                break;
        }

    }

}
