package app.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the go-to-line and find bars be dragged by a finger, as the find-and-replace panel is: the
 * offset between the bar and the finger is kept at the touch and the bar follows the finger.
 */
public final class PanelTouchListener implements View.OnTouchListener {
    public final EditorFragment fragment;
    public final int kind;

    public PanelTouchListener(EditorFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.lastTouchX = v.getX() - event.getRawX();
                fragment.lastTouchY = v.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                v.animate()
                        .x(event.getRawX() + fragment.lastTouchX)
                        .y(event.getRawY() + fragment.lastTouchY)
                        .setDuration(0)
                        .start();
                return true;
            default:
                return false;
        }
    }
}
