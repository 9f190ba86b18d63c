/*
 * Builds a Context themed from a view's attributes. It reads a theme reference through styleAttrs
 * and, unless the context already carries that theme, wraps the context in a ThemeWrapper with it.
 * It then applies the theme found at index 0 of themeAttrs, or else at index 1, on top. A zero
 * resource id means unset, and when no theme is found the original context is returned.
 */
package app.theme2;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import actionmode.ThemeWrapper;

public abstract class ThemeOverlays {
    public static final int[] themeAttrs = new int[]{16842752, 2130969575};
    public static final int[] styleAttrs = new int[]{2130969275};

    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int theme = a.getResourceId(0, 0);
        a.recycle();

        // A context already wrapped with this same theme is returned as it is, instead of being
        // wrapped again.
        boolean alreadyApplied = context instanceof ThemeWrapper && ((ThemeWrapper)context).themeResId == theme;
        if (theme != 0 && !alreadyApplied) {
            ThemeWrapper wrapper = new ThemeWrapper(context, theme);
            // These attributes are read from the original context, not the wrapper, and applyStyle
            // with force true lets them override the wrapper's base theme.
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int androidTheme = a.getResourceId(0, 0);
            int themeOverlay = a.getResourceId(1, 0);
            a.recycle();
            // android:theme wins over the overlay attribute
            theme = androidTheme != 0 ? androidTheme : themeOverlay;
            if (theme != 0) wrapper.getTheme().applyStyle(theme, true);
            return wrapper;
        } else {
            return context;
        }
    }
}
