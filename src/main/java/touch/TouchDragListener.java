/*
 * Acts on a toolbar row's drag handle through the settings screen's item layout manager. The
 * adapter's context is cast to EditorSettingsActivity, and the manager, when it is set, receives
 * this row's holder.
 */
package touch;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.gartera.trebedit.EditorSettingsActivity;

import recent.ToolbarItemAdapter;
import recent.ToolbarItemViewHolder;

/**
 * The drag handle of a customized-toolbar row (kind 1): touching it starts dragging the row.
 */
public final class TouchDragListener implements View.OnTouchListener {
    public final int kind;
    public final ToolbarItemAdapter adapter;
    public final ToolbarItemViewHolder holder;

    public TouchDragListener(int kind, ToolbarItemAdapter adapter, ToolbarItemViewHolder holder) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only the touch-down acts, so dragging starts at once without waiting for a long press;
        // moves and lifts pass through.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            EditorSettingsActivity activity = (EditorSettingsActivity) adapter.context;
            // With no manager, the touch does nothing.
            if (activity.itemLayoutManager != null) {
                activity.itemLayoutManager.startDrag(holder);
            }
        }
        // Returning false leaves the event unconsumed, so the handle view's own touch handling
        // still runs.
        return false;
    }
}
