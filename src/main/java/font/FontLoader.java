package font;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads a bundled font resource; a font that cannot be loaded gives the monospace typeface.
 */
public final class FontLoader {

    private FontLoader() {
    }

    public static Typeface loadFont(Context context, int fontRes) {
        try {
            Typeface typeface = ResourcesCompat.getFont(context, fontRes);
            return typeface != null ? typeface : Typeface.MONOSPACE;
        } catch (Exception e) {
            e.printStackTrace();
            return Typeface.MONOSPACE;
        }
    }
}
