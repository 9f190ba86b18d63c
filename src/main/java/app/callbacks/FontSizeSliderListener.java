/*
 * Stores a Material slider's value in the editor settings preferences and echoes it in a label,
 * truncating the float to an int first. Mode 0 writes tab_Spacing and shows the bare number. Any
 * other mode writes text_size, shows the value with a pt suffix and also calls
 * markEditorRefreshNeeded.
 */
package app.callbacks;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.android.material.slider.Slider;
import com.gartera.trebedit.EditorSettingsActivity;

public final class FontSizeSliderListener implements Slider.OnChangeListener {

    public final int mode;
    public final EditorSettingsActivity settingsActivity;

    public FontSizeSliderListener(EditorSettingsActivity activity, int variant) {
        this.mode = variant;
        this.settingsActivity = activity;
    }

    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        onValueChanged(slider, value);
    }

    public final void onValueChanged(Slider slider, float newValue) {
        Slider materialSlider = (Slider) slider;
        // The cast truncates toward zero: 14.7 becomes 14, stored under text_size and shown as
        // "14pt" in the text size mode.
        int value = (int) newValue;

        switch (this.mode) {
            case 0:
                SharedPreferences.Editor editor =
                        this.settingsActivity.editorSettingsPreferences.edit();

                int adjustedValue = value;
                // apply() writes in the background, so the label updates without waiting for the
                // disk.
                editor.putInt("tab_Spacing", adjustedValue).apply();

                TextView spacingView =
                        this.settingsActivity.tabSpacingValueLabel;

                String text = Integer.toString(value);

                spacingView.setText(text);
                break;
            default:
                SharedPreferences.Editor editor2 =
                        this.settingsActivity.editorSettingsPreferences.edit();

                int localValue = value;
                editor2.putInt("text_size", localValue).apply();

                TextView sizeView =
                        this.settingsActivity.textSizeValueLabel;

                text = Integer.toString(value);
                String suffix = "pt";

                CharSequence value2 = text + suffix;
                sizeView.setText(value2);

                this.settingsActivity.markEditorRefreshNeeded();
                break;
        }
    }
}
