package pickerdialog;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker dialog's OK button: hands the wheel's colour to the callback.
 */
public final class PositiveButtonListener implements DialogInterface.OnClickListener {
    public final ColorDialogBuilder builder;
    public final PickedColorListener callback;

    public PositiveButtonListener(ColorDialogBuilder builder, PickedColorListener callback) {
        this.builder = builder;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onColorPicked(dialog, builder.pickerView.getSelectedColor(), builder.pickerView.swatchColors);
    }
}
