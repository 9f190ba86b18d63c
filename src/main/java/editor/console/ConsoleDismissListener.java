/*
 * Reacts to a showcase tip's dismissal, in one of two modes chosen at construction. Mode 0 shows
 * the next tip at the clear-console button and attaches a new listener in mode 1. Mode 1, and any
 * other value, ends the showcase. It clears the host's showcase flag, refreshes the back callback,
 * empties and hides the container, and records a preference key with true.
 */
package editor.console;

import app.misc.BackCallback;
import app.showcase.ShowcaseBuilder;
import app.showcase.callback.ShowcaseEvents;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.R;

import java.util.Objects;

public final class ConsoleDismissListener implements ShowcaseEvents {

    public final int mode;
    public final ConsoleDialog host;
    public final LinearLayout container;

    public ConsoleDismissListener(ConsoleDialog host, LinearLayout container, int mode) {
        this.mode = mode;
        this.host = host;
        this.container = container;
    }

    @Override
    public final void onDismiss() {
        switch (mode) {
            default:
                // showcaseShown is cleared before the back callback refreshes, so the refresh
                // reads the cleared flag.
                host.showcaseShown = false;
                final BackCallback backCallback = host.backCallback;
                if (backCallback != null)
                    backCallback.refreshEnabled();


                container.removeAllViews();
                container.setVisibility(View.GONE);

                // The key passed here with true is named for the user having seen the console
                // showcase message.
                l0_2.m(host.preferences, "HAS_USER_SEEN_CONSOLE_SHOWCASE_MSG_PARAM", true);
                break;
            case 0:

                // When no showcase may be shown, nothing happens. The mode 1 cleanup then never
                // runs, so showcaseShown and the container stay as they were.
                if (host.canShowShowcase()) {
                    final Context c = host.getContext();

                    final View anchor = host.containerView.findViewById(R.id.clear_console);

                    final String title = host.getString(2131886103);
                    final String content = host.getString(2131886679);


                    final ShowcaseEvents events = new ConsoleDismissListener(host, this.container, 1);
                    final int contentSize = host.isLandscape() ? 14 : 12;
                    final int titleSize = host.isLandscape() ? 16 : 14;

                    final ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(c, anchor);
                    showcaseBuilder.gravity = 1;
                    showcaseBuilder.dismissType = 2;
                    final float density = c.getResources().getDisplayMetrics().density;
                    showcaseBuilder.setTitle(title);

                    // Invoking the different setter methods only if the
                    // new values are "truthy"
                    if (Objects.nonNull(content)) {
                        showcaseBuilder.setContentText(content);
                    }

                    if (titleSize != 0) {
                        showcaseBuilder.setTitleTextSize(titleSize);
                    }

                    if (contentSize != 0) {
                        showcaseBuilder.setContentTextSize(contentSize);
                    }

                    showcaseBuilder.dismissListener = events;
                    showcaseBuilder.show();
                }

        }

    }

}
