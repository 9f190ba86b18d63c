package common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the root view's layout and tells the callback when the soft keyboard appears or goes:
 * the keyboard counts as shown when it covers more than a quarter of the root view's height. Only
 * changes are told.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /** Told whether the keyboard is shown. */
    public interface Callback {
        void onKeyboardVisibilityChanged(boolean visible);
    }

    public final View view;
    public final Callback callback;
    public Boolean lastVisible;

    public KeyboardLayoutListener(View view, Callback callback) {
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int height = view.getRootView().getHeight();
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        if (lastVisible == null || lastVisible != shown) {
            lastVisible = shown;
            callback.onKeyboardVisibilityChanged(shown);
        }
    }
}
