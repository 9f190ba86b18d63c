package sliders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in for the colour picker library's alpha bar: clear on the left, the opaque colour on the
 * right; dragging sets the wheel's alpha.
 */
public class OpacitySlider extends LightSlider {
    public Paint patternPaint;
    public Paint strokePaint;

    public OpacitySlider(Context context) {
        super(context);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        value = Color.alpha(color) / 255f;
        invalidate();
    }

    @Override
    protected int barStart() {
        return color & 0x00FFFFFF;
    }

    @Override
    protected int barEnd() {
        return color | 0xFF000000;
    }

    @Override
    protected void apply(float value) {
        picker.setAlphaValue(value);
    }
}
