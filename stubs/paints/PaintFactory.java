package paints;

import android.graphics.Paint;

/**
 * Stand-in for the colour picker library's paint builder: hands out one new anti-aliased Paint per
 * call, held in value.
 */
public final class PaintFactory {
    public final Paint value = new Paint(Paint.ANTI_ALIAS_FLAG);

    public static PaintFactory newPaint() {
        return new PaintFactory();
    }
}
