/*
 * Mutable record of a reference plus a top and left position; ViewOffsetBehavior fills it, and
 * toSnapshot copies it field by field into a Snapshot.
 */
package app.behavior;

import app.model.Snapshot;

public final class ViewOffsetState {
    public Object view;
    public int top;
    public int left;

    public ViewOffsetState() {
        view = new ViewOffsetState[256];
        top = 0;
        left = 0;
    }

    public Snapshot toSnapshot() {
        Snapshot snapshot = new Snapshot();
        snapshot.top = top;
        snapshot.left = left;
        snapshot.value = (String) view;
        return snapshot;
    }

    // Leaves every field at its default value.
    public ViewOffsetState(int ignored) {
    }
}
