/*
 * An item animator that never animates. Each animate call reports its holders finished at once and
 * returns false, so no pending pass is requested and rows appear, move or vanish immediately.
 */
package app.explorer;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

public final class NoOpItemAnimator extends SimpleItemAnimator {
    @Override
    public final void runPendingAnimations() {
    }

    @Override
    public final boolean isRunning() {
        return false;
    }

    @Override
    public final void endAnimations() {
    }

    @Override
    public final void endAnimation(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final boolean animateRemove(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
        return false;
    }

    @Override
    public final boolean animateAdd(RecyclerView.ViewHolder holder) {
        dispatchAnimationFinished(holder);
        return false;
    }
    @Override
    public final boolean animateMove(RecyclerView.ViewHolder holder, int p, int q, int r, int s) {
        dispatchAnimationFinished(holder);
        return false;
    }
    @Override
    public final boolean animateChange(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder newHolder, int p, int q, int r, int s) {
        // A change involves an old and a new holder, and each is tracked separately, so both are
        // reported finished.
        dispatchAnimationFinished(holder);
        dispatchAnimationFinished(newHolder);
        return false;
    }
}
