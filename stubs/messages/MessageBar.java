// The message bar under its shrunk name: hands on to Material's Snackbar (served).
package messages;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class MessageBar {
    public static Snackbar make(View view, int duration, CharSequence text) {
        return Snackbar.make(view, text, duration);
    }
}
