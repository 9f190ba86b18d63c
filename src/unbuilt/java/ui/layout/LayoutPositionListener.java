/*
 * Layout-change listener that, for a non-zero mode, copies the view's on-screen x position and
 * visible window frame into a PopupState after each layout pass.
 */
package ui.layout;

import android.view.View;

import popup.PopupState;

public final class LayoutPositionListener implements View.OnLayoutChangeListener {
    public final Object target;
    public final int mode;

    public LayoutPositionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 0:
                throw new NullPointerException();
            default: {
                // For any non-zero mode, target must be a PopupState, or this cast throws.
                final PopupState popupState = (PopupState) target;
                final int[] location = new int[2];
                view.getLocationOnScreen(location);
                popupState.screenX = location[0];
                // Fills the existing displayFrame rectangle in place rather than replacing it.
                view.getWindowVisibleDisplayFrame(popupState.displayFrame);
                break;
            }
        }
    }
}
