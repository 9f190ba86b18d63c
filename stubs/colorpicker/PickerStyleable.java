package colorpicker;

import com.gartera.trebedit.R;

/**
 * Stand-in for the colour picker library's styleable: the attributes the picker reads by index
 * (1 alpha slider view, 3 density, 4 initial colour, 6 lightness slider view, 10 text colour,
 * 12 wheel type).
 */
public final class PickerStyleable {
    public static final int[] attrs = R.styleable.ColorWheelView;
}
