package X2;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/** The shrunk name of Material's Snackbar, handing on to the real served class. */
public final class l_2 {
    private final Snackbar snackbar;

    private l_2(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    /** make: the duration is Snackbar's (0 long, -1 short, -2 indefinite) or milliseconds. */
    public static l_2 f(View view, int duration, CharSequence text) {
        return new l_2(Snackbar.make(view, text, duration));
    }

    /** setAction */
    public l_2 g(CharSequence text, View.OnClickListener listener) {
        snackbar.setAction(text, listener);
        return this;
    }

    /** setActionTextColor */
    public l_2 h(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    /** show */
    public void i() {
        snackbar.show();
    }
}
