/*
 * Showcase dismiss callback that shows the second tutorial step, titled 2., anchored on the
 * dialog's permissionLayout and sized like the first step. FileManagerClickListener attaches it to
 * the first step and to the SAF adapters.
 */
package app.filemanager.ui;

import android.content.Context;

import app.showcase.ShowcaseBuilder;
import app.showcase.callback.ShowcaseEvents;

public final class TutorialDismissListener implements ShowcaseEvents {
    public final FileManagerDialog owner;

    public TutorialDismissListener(FileManagerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onDismiss() {
        if (this.owner.isDetached()) {
            return;
        }

        // Any exception while building or showing the step is printed and not rethrown, so a
        // failed step does not interrupt the dismissal.
        try {
            final Context context = this.owner.getContext();
            String description = this.owner.getString(2131886734);
            int titleSize = 14;
            int contentSize;

            // Example: with the resource flag true, the title is 16 and the content 14; with it
            // false, they are 14 and 12.
            if (this.owner.getResources().getBoolean(2131034120)) {
                contentSize = 14;
            } else {
                contentSize = 12;
            }

            if (this.owner.getResources().getBoolean(2131034120)) {
                titleSize = 16;
            }

            ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(context, this.owner.permissionLayout);
            showcaseBuilder.gravity = 1;
            showcaseBuilder.dismissType = 2;
            float density = context.getResources().getDisplayMetrics().density;
            showcaseBuilder.setTitle("2.");

            if (description != null) {
                showcaseBuilder.setContentText(description);
            }

            if (titleSize != 0) {
                showcaseBuilder.setTitleTextSize(titleSize);
            }

            if (contentSize != 0) {
                showcaseBuilder.setContentTextSize(contentSize);
            }
            showcaseBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
