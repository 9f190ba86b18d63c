// Stand-in for a library internal WindowInsetsHelper: only the members that SwitchAdapter and ActionHandler call.
package shared;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {
    public static void applyWindowInsets(View view, WindowInsetsCompat insets) {
    }

    /** Kotlin's lazy under a shrunk name: hands on to the standard library. */
    public static Object createLazy(Object initializer) {
        return kotlin.LazyKt.lazy((kotlin.jvm.functions.Function0<?>) initializer);
    }
}
