/*
 * Draws a horizontal gradient bar from barStart to barEnd, with a knob at value times the width; a
 * touch sets value to the clamped x fraction and passes it to the wheel through apply.
 */
package sliders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.ColorWheelView;

/**
 * Stand-in for the colour picker library's lightness bar: dark on the left, the wheel's colour at
 * full lightness on the right; dragging sets the wheel's lightness.
 */
public class LightSlider extends View {
    public Paint barPaint;
    public Paint solidPaint;
    public Paint clearPaint;
    public ColorWheelView picker;
    protected int color = Color.WHITE;
    protected float value = 1f;
    protected boolean showBorder;

    public LightSlider(Context context) {
        super(context);
    }

    public void setColor(int color) {
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        value = hsv[2];
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    protected int barStart() {
        return Color.BLACK;
    }

    protected int barEnd() {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = 1f;
        return Color.HSVToColor(hsv);
    }

    protected void apply(float value) {
        picker.setLightness(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;
        barPaint.setShader(new LinearGradient(0, 0, w, 0, barStart(), barEnd(), Shader.TileMode.CLAMP));
        canvas.drawRect(0, h / 4f, w, h * 3 / 4f, barPaint);
        solidPaint.setColor(showBorder ? Color.DKGRAY : Color.WHITE);
        canvas.drawCircle(value * w, h / 2f, h / 3f, solidPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) return false;
        value = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        if (picker != null) apply(value);
        invalidate();
        return true;
    }
}
