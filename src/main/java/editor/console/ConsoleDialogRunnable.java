/*
 * Shows the first two showcase tips of a chain when posted on a view. Mode 0 puts a tip on the
 * anchor view itself. Its dismissal posts a new instance in mode 1 after a delay. Mode 1, and any
 * other value, puts a tip on a child view of the anchor. Its dismissal runs ConsoleDismissListener
 * in mode 0, which carries the chain on. Each step first asks the host whether a showcase may be
 * shown, and each step sizes text larger in landscape.
 */
package editor.console;

import app.showcase.ShowcaseBuilder;
import app.showcase.callback.ShowcaseEvents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Objects;

public final class ConsoleDialogRunnable implements Runnable {

    public final int mode;
    public final View anchor;
    public final ConsoleDialog host;
    public final LinearLayout container;

    public ConsoleDialogRunnable(ConsoleDialog host, View anchor, LinearLayout container, int mode) {
        this.mode = mode;
        this.host = host;
        this.anchor = anchor;
        this.container = container;
    }

    @Override
    public final void run() {
        final View anchor = this.anchor;
        final LinearLayout container = this.container;
        final ConsoleDialog host = this.host;

        // Any mode other than 0 falls into this default branch, the second tip of the chain.
        switch (mode) {
            default:
                if (host.canShowShowcase()) {
                    try {
                        final Context c = host.getContext();

                        // The target is a child found by id inside anchor, not anchor itself as in
                        // mode 0. findViewById gives null when no such child exists.
                        final View target = anchor.findViewById(2131362931);
                        final String title = host.getString(2131886103);
                        final String str = host.getString(2131886678);

                        // Dismissing this tip runs ConsoleDismissListener mode 0, which shows the
                        // next tip at the clear-console button.
                        final ShowcaseEvents events = new ConsoleDismissListener(host, container, 0);
                        // Landscape uses content size 14 and title size 16, against 12 and 14 in
                        // portrait.
                        final int contentSize = host.isLandscape() ? 14 : 12;
                        final int titleSize = host.isLandscape() ? 16 : 14;

                        final ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(c, target);
                        showcaseBuilder.gravity = 1;
                        showcaseBuilder.dismissType = 2;
                        final float density = c.getResources().getDisplayMetrics().density;
                        showcaseBuilder.setTitle(title);

                        // Invoking the different setter methods only if the
                        // new values are "truthy"
                        if (Objects.nonNull(str)) {
                            showcaseBuilder.setContentText(str);
                        }

                        if (titleSize != 0) {
                            showcaseBuilder.setTitleTextSize(titleSize);
                        }

                        if (contentSize != 0) {
                            showcaseBuilder.setContentTextSize(contentSize);
                        }

                        showcaseBuilder.dismissListener = events;
                        showcaseBuilder.show();

                    } catch (Exception e) {
                        // A failure while building or showing the tip is printed and swallowed, so
                        // run returns normally.
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
                if (host.canShowShowcase()) {
                    try {
                        final Context c = host.getContext();

                        final String title = host.getString(2131886103);
                        final String str = host.getString(2131886677);

                        // The next tip (the message's line) follows 700 ms after this one is dismissed.
                        final ShowcaseEvents events = () -> anchor.postDelayed(new ConsoleDialogRunnable(host, anchor, container, 1), 700L);

                        final int contentSize = host.isLandscape() ? 14 : 12;
                        final int titleSize = host.isLandscape() ? 16 : 14;

                        final ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(c, anchor);
                        showcaseBuilder.gravity = 1;
                        // This first tip uses dismissType 3, while the later tips use 2.
                        showcaseBuilder.dismissType = 3;
                        final float density = c.getResources().getDisplayMetrics().density;
                        showcaseBuilder.setTitle(title);

                        // Invoking the different setter methods only if the
                        // new values are "truthy"
                        if (Objects.nonNull(str)) {
                            showcaseBuilder.setContentText(str);
                        }

                        if (titleSize != 0) {
                            showcaseBuilder.setTitleTextSize(titleSize);
                        }

                        if (contentSize != 0) {
                            showcaseBuilder.setContentTextSize(contentSize);
                        }

                        showcaseBuilder.dismissListener = events;
                        showcaseBuilder.show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
        }


    }

}
