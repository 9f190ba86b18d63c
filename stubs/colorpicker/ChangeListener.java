package colorpicker;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stand-in for the colour picker library's text watcher. Kind 0 watches the picker's hex field
 * and moves the wheel (host: ColorWheelView) to the colour typed there.
 */
public final class ChangeListener implements TextWatcher {
    public final Object host;
    public final int kind;

    public ChangeListener(Object host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (kind == 0) {
            ((ColorWheelView) host).onColorText(s.toString());
        }
    }
}
