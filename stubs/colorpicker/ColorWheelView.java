package colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import colors.ColorStrings;
import rendering.RendererFactory;
import sliders.LightSlider;
import sliders.OpacitySlider;

/**
 * Stand-in for the colour picker library's wheel: rings of dots, hue around and saturation
 * outward (wheelDensity rings); the lightness and alpha bars, the hex field and the preview swatch
 * follow the chosen colour. Selection listeners hear the colour when the finger lifts.
 */
public class ColorWheelView extends View {
    public int wheelDensity = 10;
    public float lightnessLevel = 1f;
    public float alphaLevel = 1f;
    public Integer[] swatchColors = new Integer[5];
    public int swatchIndex;
    public Paint fillPaint;
    public Paint strokePaint;
    public Paint patternPaint;
    public ArrayList<Object> changeListeners = new ArrayList<>();
    public ArrayList<Object> selectionListeners = new ArrayList<>();
    public TextWatcher inputWatcher;
    public int startColor = -1;
    public int pickerTextColor = -1;
    public int alphaSliderId;
    public int lightnessSliderId;
    public LinearLayout previewLayout;

    private RendererFactory renderer = RendererFactory.create(1);
    private boolean showBorder;
    private float hue;
    private float saturation;
    private LightSlider lightnessSlider;
    private OpacitySlider alphaSlider;
    private EditText colorEdit;
    private int colorEditTextColor = Color.BLACK;
    private boolean settingText;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorWheelView(Context context) {
        super(context);
    }

    public void setRenderer(RendererFactory renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setDensity(int density) {
        wheelDensity = Math.max(2, density);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setInitialColor(int color, boolean updateText) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hue = hsv[0];
        saturation = hsv[1];
        lightnessLevel = hsv[2];
        alphaLevel = Color.alpha(color) / 255f;
        colorChanged(updateText);
    }

    public int getSelectedColor() {
        return Color.HSVToColor(Math.round(alphaLevel * 255), new float[]{hue, saturation, lightnessLevel});
    }

    public void setLightness(float lightness) {
        lightnessLevel = lightness;
        colorChanged(true);
    }

    public void setAlphaValue(float alpha) {
        alphaLevel = alpha;
        colorChanged(true);
    }

    public void selectSwatch(int index) {
        swatchIndex = index;
        if (swatchColors[index] != null) setInitialColor(swatchColors[index], true);
    }

    public void setLightnessSlider(LightSlider slider) {
        lightnessSlider = slider;
        if (slider != null) {
            slider.picker = this;
            slider.setColor(getSelectedColor());
        }
    }

    public void setAlphaSlider(OpacitySlider slider) {
        alphaSlider = slider;
        if (slider != null) {
            slider.picker = this;
            slider.setColor(getSelectedColor());
        }
    }

    public void setColorEdit(EditText edit) {
        colorEdit = edit;
        if (edit != null) {
            edit.setVisibility(VISIBLE);
            edit.setTextColor(colorEditTextColor);
            edit.addTextChangedListener(inputWatcher);
        }
    }

    public void setColorEditTextColor(int color) {
        colorEditTextColor = color;
        if (colorEdit != null) colorEdit.setTextColor(color);
    }

    /**
     * A hex colour typed in the field moves the wheel; text that is no colour is left alone.
     */
    void onColorText(String text) {
        if (settingText) return;
        try {
            setInitialColor(Color.parseColor(text), false);
        } catch (RuntimeException notAColor) {
            // still typing
        }
    }

    private void colorChanged(boolean updateText) {
        int color = getSelectedColor();
        if (swatchIndex < swatchColors.length) swatchColors[swatchIndex] = color;
        if (lightnessSlider != null) lightnessSlider.setColor(color);
        if (alphaSlider != null) alphaSlider.setColor(color);
        if (updateText && colorEdit != null) {
            settingText = true;
            colorEdit.setText(ColorStrings.toHex(color, alphaSlider != null));
            settingText = false;
        }
        if (previewLayout != null && swatchIndex < previewLayout.getChildCount()
                && previewLayout.getChildAt(swatchIndex) instanceof ViewGroup) {
            ViewGroup swatch = (ViewGroup) previewLayout.getChildAt(swatchIndex);
            for (int i = 0; i < swatch.getChildCount(); i++) {
                if (swatch.getChildAt(i) instanceof ImageView) {
                    ((ImageView) swatch.getChildAt(i)).setImageDrawable(new ColorDrawable(color));
                }
            }
        }
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f - Math.min(getWidth(), getHeight()) / (4f * wheelDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = radius();
        if (radius <= 0) return;
        if (fillPaint != null) canvas.drawCircle(cx, cy, radius, fillPaint);
        float step = radius / (wheelDensity - 1);
        for (int ring = 0; ring < wheelDensity; ring++) {
            float r = step * ring;
            int dots = ring == 0 ? 1 : ring * 6;
            float size = renderer.type == 2 ? step * (0.25f + 0.25f * ring / (wheelDensity - 1)) : step * 0.4f;
            for (int d = 0; d < dots; d++) {
                double angle = 2 * Math.PI * d / dots;
                dotPaint.setColor(Color.HSVToColor(Math.round(alphaLevel * 255),
                        new float[]{(float) Math.toDegrees(angle), (float) ring / (wheelDensity - 1), lightnessLevel}));
                canvas.drawCircle(cx + r * (float) Math.cos(angle), cy - r * (float) Math.sin(angle), size, dotPaint);
            }
        }
        double angle = Math.toRadians(hue);
        dotPaint.setColor(showBorder ? Color.DKGRAY : Color.WHITE);
        dotPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx + saturation * radius * (float) Math.cos(angle),
                cy - saturation * radius * (float) Math.sin(angle), step * 0.5f, dotPaint);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f, dy = getHeight() / 2f - event.getY();
        float radius = radius();
        if (radius <= 0) return false;
        float degrees = (float) Math.toDegrees(Math.atan2(dy, dx));
        hue = degrees < 0 ? degrees + 360f : degrees;
        int ring = Math.round(Math.min(1f, (float) Math.hypot(dx, dy) / radius) * (wheelDensity - 1));
        saturation = (float) ring / (wheelDensity - 1);
        colorChanged(true);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int color = getSelectedColor();
            for (Object listener : selectionListeners) {
                if (listener instanceof ColorSelectionListener) {
                    ((ColorSelectionListener) listener).onColorSelected(color);
                }
            }
        }
        return true;
    }
}
