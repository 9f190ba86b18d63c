package pickerdialog;

import android.widget.EditText;
import android.widget.LinearLayout;

import colorpicker.ColorWheelView;
import sliders.LightSlider;
import sliders.OpacitySlider;

/**
 * Stand-in for the colour picker library's dialog builder: holds the parts of one picker dialog.
 */
public final class ColorDialogBuilder {
    public boolean showColorEdit;
    public boolean showColorPreview;
    public ColorWheelView pickerView;
    public LightSlider lightnessSlider;
    public OpacitySlider alphaSlider;
    public EditText colorEdit;
    public LinearLayout colorPreview;

    /**
     * The last filled slot before the first empty one, or 0 when none is filled.
     */
    public static int getSelectedIndex(Integer[] colors) {
        int filled = 0;
        while (filled < colors.length && colors[filled] != null) {
            filled++;
        }
        return Math.max(0, filled - 1);
    }
}
