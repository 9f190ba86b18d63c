/*
 * Handles the welcome screen's three buttons. Kinds 0 and 1 both record that the welcome message
 * was seen and open the folder picker the fragment registered. Any other kind reveals the second
 * slide with a 250 ms slide-in and marks it shown, so the fragment can restore it after
 * recreation.
 */
package app.editor;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import helper.ActivityHelper;

public final class WelcomeClickListener implements View.OnClickListener {
    public final int kind;
    public final WelcomeFragment fragment;

    public WelcomeClickListener(WelcomeFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                WelcomeFragment fragment = this.fragment;
                fragment.getClass();
                try {
                    // The flag is written with apply before the picker launches, so it is kept
                    // even if picking is cancelled. Any exception, such as requireActivity on a
                    // detached fragment, is printed and the tap is dropped.
                    fragment.prefs.edit().putBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", true).apply();
                    ActivityHelper.pickFolder(fragment.requireActivity(), fragment.folderPicker);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            case 1: {
                WelcomeFragment fragment = this.fragment;
                fragment.getClass();
                try {
                    fragment.prefs.edit().putBoolean("v.3.0.0_HAS_USER_VIEWED_WELCOME_TO_WORKSPACE_MESSAGE", true).apply();
                    ActivityHelper.pickFolder(fragment.requireActivity(), fragment.folderPicker);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            default: {
                WelcomeFragment fragment = this.fragment;
                // slideShown is set before the panel becomes visible (0 is View.VISIBLE); it is
                // the value onSaveInstanceState stores.
                fragment.slideShown = true;
                fragment.slideLayout.setVisibility(0);
                YoYo.with(Techniques.SlideInRight).duration(250L).playOn(fragment.slideLayout);
                return;
            }
        }
    }
}
