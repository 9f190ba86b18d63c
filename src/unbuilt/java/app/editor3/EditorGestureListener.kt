/*
 * EditorGestureListener receives callbacks from a GestureDetector and turns them into motion of
 * the EditorScroller's scroller. A drag moves the scroller instantly to a position clamped to the
 * scroll range, and pulls the top or bottom edge glow when the drag passes a vertical bound. A
 * fling starts a momentum animation, with overscroll limits that depend on line wrap and on being
 * at a vertical edge, and restarts highlight timers. Taps and double taps cancel a held long
 * press. A single tap stops any fling, hides open suggestion popups and passes the event to the
 * editor.
 */
package app.editor3

import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.gartera.trebedit.ide.code_editor.core.CodeEditor
import com.gartera.trebedit.ide.code_editor.presentation.Editor
import app.misc.LambdaBridge
import app.scroll.EditorScroller
import app.suggestion.CodeSuggestionAdapter

class EditorGestureListener(
    private val editor: CodeEditor,
    private val state: EditorScroller
) : GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {

    private val detector = GestureDetector(editor.context, this)
    private var pendingEvent: MotionEvent? = null
    private var touchMode = 0
    private var scrolling = false
    private val tapListeners = java.util.ArrayList<TapListener>()

    init {
        detector.setOnDoubleTapListener(this)
        ViewConfiguration.get(editor.context).scaledTouchSlop
    }

    /**
     * Only acts while an event is held: it cancels the view's long-press callback and rewrites
     * that event's action to ACTION_CANCEL.
     */
    private fun cancelPendingPress() {
        if (pendingEvent != null) {
            editor.cancelLongPress()
            pendingEvent?.action = MotionEvent.ACTION_CANCEL
        }
    }

    /**
     * The double tap is consumed only while touch is enabled. Otherwise false lets the event pass
     * on.
     */
    override fun onDoubleTap(ev: MotionEvent): Boolean {
        if (state.isTouchEnabled()) {
            cancelPendingPress()
            return true
        }
        return false
    }

    override fun onDoubleTapEvent(ev: MotionEvent): Boolean {
        if (state.isTouchEnabled()) {
            cancelPendingPress()
            return true
        }
        return false
    }

    override fun onDown(ev: MotionEvent): Boolean {
        if (state.isTouchEnabled()) {
            // This keeps a parent scroll container from taking over the gesture. The method still
            // returns false.
            editor.parent?.requestDisallowInterceptTouchEvent(true)
        }
        return false
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        val s = state
        val a = s.editor
        val scrollY = a.scrollY
        val scrollX = a.scrollX

        // With line wrap, a fling into a vertical edge is refused outright: at scrollY 0 with
        // downward velocity, or with upward velocity when the view cannot scroll further down.
        // Without wrap, the flag equals that edge test, for example scrollY 0 and velocityY 300
        // give true. It only decides whether vertical overscroll is allowed.
        val isHorizontal = if (a.lineWrapEnabled) {
            if (scrollY == 0 && velocityY > 0f || velocityY < 0f && !a.canScrollVertically(1)) return false
            false
        } else {
            val vertEdge = scrollY == 0 && velocityY > 0f || velocityY < 0f && !a.canScrollVertically(1)
            val horizontalEdge = scrollX == 0 && velocityX > 0f || velocityX < 0f && !a.canScrollHorizontally(1)
            vertEdge
        }

        // Stopping the running animation first makes currX and currY the current position, which
        // serves as the fling's start.
        s.scroller.forceFinished(true)

        val finalScrollX = s.scroller.currX
        val finalScrollY = s.scroller.currY
        val maxX = a.maxScrollRangeX
        val maxY = a.maxScrollRangeY

        val overscrollX: Int
        // Horizontal overscroll of 16 dp is given only when lines are not wrapped.
        if (a.overScrollEnabled && !a.lineWrapEnabled) {
            overscrollX = a.dpToPx(16f).toInt()
        } else {
            overscrollX = 0
        }

        val overscrollY: Int
        // Vertical overscroll of 24 dp is dropped when the fling starts at a vertical edge.
        if (a.overScrollEnabled && !isHorizontal) {
            overscrollY = a.dpToPx(24f).toInt()
        } else {
            overscrollY = 0
        }

        // The velocities are negated because a finger moving up has negative velocityY while the
        // scroll offset must grow.
        s.scroller.fling(finalScrollX, finalScrollY, (-velocityX).toInt(), (-velocityY).toInt(),
            0, maxX, 0, maxY, overscrollX, overscrollY)

        // restart the syntax highlighting timer of every listening editor screen
        for (listener in s.listeners) {
            val host: Editor = listener.editor
            if (host.preferences.getBoolean("is_syntax_highlighting_enabled", true)) {
                host.highlightTimer.cancel()
                host.highlightTimer.start()
            }
        }

        // This requests a redraw on the next animation frame.
        a.postInvalidateOnAnimation()
        s.scrolling = true
        return true
    }

    override fun onLongPress(ev: MotionEvent) {}

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        val s = state
        val scr = s.scroller
        // A positive distance means the finger moved up or left, so adding it to the offset
        // scrolls forward.
        val newX = scr.currX + distanceX.toInt()
        val newY = scr.currY + distanceY.toInt()

        val a = s.editor
        val maxX = a.maxScrollRangeX
        val maxY = a.maxScrollRangeY

        // For example, currY 100 with distanceY 30 gives 130, which a maxY of 120 clamps to 120. A
        // negative result clamps to 0.
        val clampedX = Math.max(Math.min(newX, maxX), 0)
        val clampedY = Math.max(Math.min(newY, maxY), 0)
        val oldY = a.scrollY

        // A duration of 0 jumps the scroller straight to the clamped position.
        scr.startScroll(scr.currX, scr.currY, clampedX - scr.currX, clampedY - scr.currY, 0)

        if (a.displayEdgeEffects && !(distanceY == 0f)) {
            // The touch's horizontal fraction places the glow. The bottom edge uses the mirrored
            // value.
            val progress = e2.x / a.width
            // This uses the view's scrollY before the move, not the clamped value. For example,
            // oldY 10 and distanceY -25 give -15, which pulls the top glow.
            val newScrollY = oldY + distanceY

            if (newScrollY < 0f) {
                // onPullDistance exists from API 31. Older versions fall back to onPull.
                if (Build.VERSION.SDK_INT >= 31) {
                    a.edgeEffectTop.onPullDistance(-distanceY / a.height, progress)
                } else {
                    a.edgeEffectTop.onPull(-distanceY / a.height, progress)
                }
                // The opposite glow is released, so only one edge shows a pull at a time.
                if (!a.edgeEffectBottom.isFinished) a.edgeEffectBottom.onRelease()
            } else if (newScrollY > a.maxScrollRangeY) {
                if (Build.VERSION.SDK_INT >= 31) {
                    a.edgeEffectBottom.onPullDistance(distanceY / a.height, 1f - progress)
                } else {
                    a.edgeEffectBottom.onPull(distanceY / a.height, 1f - progress)
                }
                if (!a.edgeEffectTop.isFinished) a.edgeEffectTop.onRelease()
            }

            // Redraws continue while either glow is still animating.
            if (!a.edgeEffectTop.isFinished || !a.edgeEffectBottom.isFinished) {
                a.postInvalidateOnAnimation()
            }
        }

        a.invalidate()
        s.scrolling = true
        return true
    }

    override fun onShowPress(ev: MotionEvent) {}

    override fun onSingleTapConfirmed(ev: MotionEvent): Boolean = false

    override fun onSingleTapUp(ev: MotionEvent): Boolean {
        val s = state
        val canDo = s.isTouchEnabled()
        if (canDo) {
            s.scroller.forceFinished(true)
        }

        val a = editor
        for (item in tapListeners) {
            // Open suggestion popups are hidden on every single tap, even when touch is disabled.
            val adapter = item as CodeSuggestionAdapter
            if (adapter.isShowing) adapter.hide()
        }

        if (canDo) {
            // The tap is consumed only when touch is enabled. Its handling goes to runWhenLaidOut
            // wrapped in a LambdaBridge with this listener and the event.
            a.runWhenLaidOut(LambdaBridge(2, this, ev))
            return true
        }
        return false
    }
}
