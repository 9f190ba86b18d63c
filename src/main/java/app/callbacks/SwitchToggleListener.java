/*
 * Flips a Switch when some other view is clicked, setting it to the opposite of its current
 * checked state. The index given at construction picks a case, but every case, including default,
 * picks the same stored switch, so all indexes behave alike.
 */
package app.callbacks;

import android.view.View;
import android.widget.Switch;

import com.gartera.trebedit.EditorSettingsActivity;

public final class SwitchToggleListener implements View.OnClickListener {

    /**
     * Any value, listed or not, leads to the same toggle.
     */
    public final int caseIndex;
    public final Switch toggleSwitch;

    public SwitchToggleListener(Switch toggleSwitch, int caseIndex) {
        this.caseIndex = caseIndex;
        this.toggleSwitch = toggleSwitch;
    }

    @Override
    public final void onClick(View v) {
        Switch sw;
        Switch switchToToggle = this.toggleSwitch;
        switch (caseIndex) {
            case 0: {
                int i = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 1: {
                int i2 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 2: {
                int i3 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 3: {
                int i4 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 4: {
                int i5 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 5: {
                int i6 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 6: {
                int i7 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            case 7: {
                int i8 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
            default: {
                int i9 = EditorSettingsActivity.ZERO_DEFAULT;
                sw = switchToToggle;
                break;
            }
        }

        // The state is read from the stored switch after the branch. For example, a checked switch
        // becomes unchecked, and any change listener on it sees the new value.
        sw.setChecked(!switchToToggle.isChecked());
    }
}
