/*
 * Runs one deferred editor action chosen by an int type. Types 0, 1, 2, 3, 5 and 8 do no work
 * themselves: each passes a new instance of type 4, 7, 9, 6, 10 or 11 respectively to the
 * fragment's runIfVisible. The other types change the temporary toolbar state, show a tutorial
 * tooltip, or reveal the remove-ad banner.
 */
package app.editor;

import android.content.Context;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.gartera.trebedit.R;

import toolbar.ToolbarState;
import tooltip.TooltipView;

public final class DelayedActionRunnable implements Runnable {
    public final int selector;
    public final EditorFragment third;

    public DelayedActionRunnable(EditorFragment fragment, int type) {
        this.selector = type;
        this.third = fragment;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0:
                EditorFragment editorFragment = (EditorFragment) this.third;
                // The wrapper only reaches runIfVisible; whether type 4 then runs is decided by
                // that method.
                editorFragment.runIfVisible(new DelayedActionRunnable(editorFragment, 4));
                return;
            case 1:
                EditorFragment editorFragment2 = (EditorFragment) this.third;
                editorFragment2.runIfVisible(new DelayedActionRunnable(editorFragment2, 7));
                return;
            case 2:
                EditorFragment editorFragment3 = (EditorFragment) this.third;
                editorFragment3.runIfVisible(new DelayedActionRunnable(editorFragment3, 9));
                return;
            case 3:
                EditorFragment editorFragment4 = (EditorFragment) this.third;
                editorFragment4.runIfVisible(new DelayedActionRunnable(editorFragment4, 6));
                return;
            // Types 4 and 9 minimize the temporary toolbar and 6 and 7 show it, so through the
            // wrappers 0 and 2 minimize while 1 and 3 show.
            case 4:
                ((EditorFragment) this.third).editorToolbar.setTempToolbarState(ToolbarState.MINIMIZED);
                return;
            case 5:
                EditorFragment editorFragment5 = (EditorFragment) this.third;
                // getClass() fails fast with NullPointerException on a null fragment.
                editorFragment5.getClass();
                editorFragment5.runIfVisible(new DelayedActionRunnable(editorFragment5, 10));
                return;
            case 6:
                ((EditorFragment) this.third).editorToolbar.setTempToolbarState(ToolbarState.VISIBLE);
                return;
            case 7:
                ((EditorFragment) this.third).editorToolbar.setTempToolbarState(ToolbarState.VISIBLE);
                return;
            case 8:
                EditorFragment editorFragment6 = (EditorFragment) this.third;
                editorFragment6.getClass();
                editorFragment6.runIfVisible(new DelayedActionRunnable(editorFragment6, 11));
                return;
            case 9:
                ((EditorFragment) this.third).editorToolbar.setTempToolbarState(ToolbarState.MINIMIZED);
                return;
            // Builds the gestures tutorial tooltip on mainLayout, with an EditorCallbackListener
            // of type 13 set as its listener before show().
            case 10:
                EditorFragment editorFragment7 = (EditorFragment) this.third;
                Context context = editorFragment7.getContext();
                ConstraintLayout constraintLayout = editorFragment7.mainLayout;
                String string = editorFragment7.getString(R.string.app_tutorial);
                String string2 = editorFragment7.getString(R.string.tap_target_about_interact_gestures);
                EditorCallbackListener editorCallbackListener = new EditorCallbackListener(editorFragment7, 13);
                boolean isLargeScreen = editorFragment7.isLargeScreen();
                int titleSize = 14;
                // Sizes depend on isLargeScreen(): title 14 and content 12 normally, title 16 and
                // content 14 on large screens.
                int contentSize = isLargeScreen ? 14 : 12;
                if (editorFragment7.isLargeScreen()) {
                    titleSize = 16;
                }
                TooltipView tooltipView = new TooltipView(context, constraintLayout);
                tooltipView.displayStyle = 1;
                tooltipView.dismissStyle = 2;
                float density = context.getResources().getDisplayMetrics().density;
                tooltipView.setTitle(string);
                if (string2 != null) {
                    tooltipView.setContentText(string2);
                }
                if (titleSize != 0) {
                    tooltipView.setTitleTextSize(titleSize);
                }
                if (contentSize != 0) {
                    tooltipView.setContentTextSize(contentSize);
                }
                tooltipView.listener = editorCallbackListener;
                tooltipView.show();
                return;
            // Any type other than 0 to 10, such as the 11 queued by type 8, lands here: the
            // remove_ad view becomes visible (0 is View.VISIBLE) and slides in from the right over
            // 400 ms.
            default:
                EditorFragment editorFragment8 = (EditorFragment) this.third;
                View findViewById = (ConstraintLayout) editorFragment8.rootView.findViewById(R.id.remove_ad);
                findViewById.setVisibility(0);
                YoYo.with(Techniques.SlideInRight).duration(400L).playOn(findViewById);
                // The newly started timer is stored in removeAdTimer, and both hideTimer and
                // timerRunning are set true only after it starts.
                editorFragment8.removeAdTimer = new DelayedActionTimer(editorFragment8).start();
                editorFragment8.hideTimer = true;
                editorFragment8.timerRunning = true;
                return;
        }
    }
}
