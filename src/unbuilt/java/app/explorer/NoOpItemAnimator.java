package app.explorer;

import androidx.recyclerview.widget.B0_2;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every per-holder override hands each holder straight to c and returns false. The other overrides
 * do nothing or return false.
 */
public final class NoOpItemAnimator extends B0_2 {
    @Override
    public final void g() {
    }

    @Override
    public final boolean f() {
        return false;
    }

    @Override
    public final void e() {
    }

    @Override
    public final void d(RecyclerView.ViewHolder holder) {
    }

    @Override
    public final boolean h(RecyclerView.ViewHolder holder) {
        c(holder);
        return false;
    }

    @Override
    public final boolean k(RecyclerView.ViewHolder holder) {
        c(holder);
        return false;
    }
    @Override
    public final boolean j(RecyclerView.ViewHolder holder, int p, int q, int r, int s) {
        c(holder);
        return false;
    }
    @Override
    public final boolean i(RecyclerView.ViewHolder holder, RecyclerView.ViewHolder newHolder, int p, int q, int r, int s) {
        // Both the old and the new holder are handed on.
        c(holder);
        c(newHolder);
        return false;
    }
}
