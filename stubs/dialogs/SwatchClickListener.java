package dialogs;

import android.view.View;

import colorpicker.ColorWheelView;

/**
 * Stand-in for the colour picker's swatch click: the clicked view's tag is the swatch index, whose
 * colour the wheel takes.
 */
public final class SwatchClickListener implements View.OnClickListener {
    public final ColorWheelView picker;
    public final int kind;

    public SwatchClickListener(ColorWheelView picker, int kind) {
        this.picker = picker;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        picker.selectSwatch((Integer) v.getTag());
    }
}
