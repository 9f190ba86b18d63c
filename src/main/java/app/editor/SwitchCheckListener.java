/*
 * Handles switch toggles for the target chosen by actionIndex. Indices 0 and 2 save the new state
 * through l0_2.m, as the premium reminder or the learn screen's load-last-URL option. Index 1
 * hands the toggle to DeviceEmulatorFragment. The default case saves the source line-number
 * setting and applies it to the code view.
 */
package app.editor;

import android.widget.CompoundButton;

import com.google.android.gms.internal.measurement.l0_2;
import com.pddstudio.highlightjs.HighlightJsView;
import com.gartera.trebedit.LearnActivity;
import com.gartera.trebedit.SourceCodeActivity;
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment;

public final class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Object target;
    public final int actionIndex;

    public SwitchCheckListener(Object target, int actionIndex) {
        this.actionIndex = actionIndex;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (actionIndex) {
            case 0:
                l0_2.m(((RewardedPremiumFragment) this.target).defaultPrefs, "limited_premium_access_reminder", isChecked);
                return;

            case 1:
                DeviceEmulatorFragment.onSwitchToggled((DeviceEmulatorFragment) this.target, compoundButton, isChecked);
                return;

            case 2:
                l0_2.m(((LearnActivity) target).sharedPreferences, "isLoadLastOpenedUrl", isChecked);
                return;

            default:
                // The code view is reset to about:blank and given its stored source field e again,
                // so the source is redrawn with line numbers on or off. When e is null there is
                // nothing to redraw. The more menu is hidden either way.
                SourceCodeActivity activity = (SourceCodeActivity) target;
                l0_2.m(activity.prefs, "isShowPageSourceLineNumberEnabled", isChecked);
                activity.codeView.setShowLineNumbers(isChecked);
                HighlightJsView highlightJsView = activity.codeView;
                String source = highlightJsView.e;
                if (source != null) {
                    highlightJsView.loadUrl("about:blank");
                    highlightJsView.setSource(source);
                }
                activity.hideMoreMenu();
                break;
        }
    }
}
