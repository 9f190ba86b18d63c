/*
 * Shared touch listener whose int selector decides both how target is cast and what a touch does.
 * Selector 0 drags a view after the finger using offsets kept on the EditorFragment, 1 filters
 * code editor touches through its TouchEventHandler and gesture detector, 2 and 3 hand the event
 * to a find-and-replace view or a multi-row list, and any other value readies the workspace search
 * field. The code editor branch compares each event with the previous one, so it depends on events
 * arriving in order on one listener instance.
 */
package app.editor;

import android.view.MotionEvent;
import android.view.View;

import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.ide.code_editor.core.CodeEditor;
import com.gartera.trebedit.ui.custom_views.find_and_replace.FindAndReplaceView;
import com.gartera.trebedit.ui.custom_views.multi_row_recycler_view.MultiRowRecyclerView;

public final class MultiTouchListener implements View.OnTouchListener {

    public final int selector;

    public final Object target;

    /**
     * Last y seen by the code editor branch; the matching x is kept in
     * touchEventHandler.touchMode.
     */
    private float lastMoveY;

    public MultiTouchListener(Object target, int type) {
        this.selector = type;
        this.target = target;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.selector) {
            case 0:
                EditorFragment editorFragment = (EditorFragment) this.target;
                // getClass() makes a null target fail with NullPointerException before any field
                // is used.
                editorFragment.getClass();
                int action = motionEvent.getAction();
                // Action 0 is ACTION_DOWN. It stores the view-to-finger offset in the fields
                // lastTouchX (x) and lastTouchY (y). On ACTION_MOVE (2) the view
                // follows the finger with zero duration. Other actions are not consumed.
                if (action == MotionEvent.ACTION_DOWN) {
                    editorFragment.lastTouchX = view.getX() - motionEvent.getRawX();
                    editorFragment.lastTouchY = view.getY() - motionEvent.getRawY();
                } else {
                    if (action != MotionEvent.ACTION_MOVE) {
                        return false;
                    }
                    view.animate().x(motionEvent.getRawX() + editorFragment.lastTouchX).y(motionEvent.getRawY() + editorFragment.lastTouchY).setDuration(0L).start();
                }
                return true;
            case 1:
                if (motionEvent == null) {
                    return false;
                }
                CodeEditor codeEditor = (CodeEditor) this.target;
                CodeEditor.TouchEventHandler touchEventHandler = codeEditor.touchEventHandler;
                int actionMasked = motionEvent.getActionMasked();
                // This branch only ever turns scrolling on, when a gesture begins with a first or
                // an extra pointer going down; it never clears it.
                if (!touchEventHandler.scrolling) {
                    touchEventHandler.scrolling = actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN;
                }
                touchEventHandler.pendingEvent = motionEvent;
                CodeEditor editor = touchEventHandler.editor;
                // On finger lift both edge glows are released so their overscroll effect can fade.
                if (actionMasked == MotionEvent.ACTION_UP) {
                    editor.getEdgeEffectTop().onRelease();
                    editor.getEdgeEffectBottom().onRelease();
                }
                // The detector only sees the event once scrolling is set; otherwise the && skips
                // the call entirely.
                boolean handled = touchEventHandler.scrolling && touchEventHandler.detector.onTouchEvent(motionEvent);
                if (handled) {
                    // Anything reading this same MotionEvent afterwards sees ACTION_CANCEL instead
                    // of the up or move the detector consumed.
                    if (actionMasked == MotionEvent.ACTION_UP || actionMasked == MotionEvent.ACTION_MOVE) {
                        motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    editor.cancelLongPress();
                } else if (touchEventHandler.state.isActive() || !editor.getEdgeEffectTop().isFinished() || !editor.getEdgeEffectBottom().isFinished()) {
                    editor.cancelLongPress();
                    motionEvent.setAction(MotionEvent.ACTION_CANCEL);
                }
                // The stored x is truncated to int, e.g. a stored 120 (from 120.7) against a new x
                // of 120.7 differs by 0.7 and counts as movement.
                if (actionMasked == MotionEvent.ACTION_MOVE && (Math.abs(motionEvent.getX() - touchEventHandler.touchMode) > 0.0f || Math.abs(motionEvent.getY() - this.lastMoveY) > 0.0f)) {
                    handled = true;
                }
                // The x and y positions are kept for the next ACTION_MOVE. Any move to a different x
                // or y reports the event as handled.
                touchEventHandler.touchMode = (int) motionEvent.getX();
                this.lastMoveY = motionEvent.getY();
                return handled;
            case 2:
                return ((FindAndReplaceView) this.target).onDragTouch(view, motionEvent);
            case 3:
                return MultiRowRecyclerView.handleTouch((MultiRowRecyclerView) this.target, view, motionEvent);
            default:
                // Returning false leaves the touch unconsumed, so the search field's own touch
                // handling still runs.
                WorkspaceActivity workspaceActivity = (WorkspaceActivity) this.target;
                workspaceActivity.searchInput.setFocusableInTouchMode(true);
                workspaceActivity.searchInput.setCursorVisible(true);
                return false;
        }
    }
}
