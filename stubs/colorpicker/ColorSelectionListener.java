package colorpicker;

/**
 * Stand-in for the colour picker library's selection callback: told the colour when the finger
 * leaves the wheel.
 */
public interface ColorSelectionListener {
    void onColorSelected(int color);
}
