package pickerdialog;

import android.content.DialogInterface;

/**
 * Stand-in for the colour picker dialog's OK callback: the chosen colour and the swatch colours.
 */
public interface PickedColorListener {
    void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
