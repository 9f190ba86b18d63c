// Stand-in for a library internal WindowInsetsHelper: only the members that SwitchAdapter and ActionHandler call.
package shared;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {
    public static void applyWindowInsets(View view, WindowInsetsCompat insets) {
    }

    public static Object createLazy(Object initializer) {
        return null;
    }
}
