// Stand-in for a library internal WindowInsetsHelper: only the members that SwitchAdapter calls.
package shared;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsHelper {
    public static void applyWindowInsets(View view, WindowInsetsCompat insets) {
    }
}
