/*
 * g passes the child to the parent's p, records the child's top and left in a ViewOffsetState,
 * then shifts the view by the gap between its current and recorded position. The state is created
 * on the first g call, bound to that first child, and reused on every later call.
 */
package app.behavior;

import D.c_2;

import Q.V_2;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.WeakHashMap;

public abstract class ViewOffsetBehavior extends c_2 {
    public ViewOffsetState viewOffsetState;

    public void layoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.p(layoutDirection, child);
    }

    @Override
    public boolean g(CoordinatorLayout parent, View child, int layoutDirection) {
        layoutChild(parent, child, layoutDirection);
        if (viewOffsetState == null) {
            ViewOffsetState state = new ViewOffsetState(0);
            state.view = child;
            viewOffsetState = state;
        }
        // Remember the laid-out position, then move the view back onto it.
        ViewOffsetState state = viewOffsetState;
        View view = (View) state.view;
        state.top = view.getTop();
        state.left = view.getLeft();
        ViewOffsetState offsetState = viewOffsetState;
        View offsetView = (View) offsetState.view;
        // Example: a recorded top of 40 and a getTop() of 40 give a shift of 0 - (40 - 40) = 0.
        int i = 0 - (offsetView.getTop() - offsetState.top);
        WeakHashMap weakHashMap = V_2.a;
        offsetView.offsetTopAndBottom(i);
        offsetView.offsetLeftAndRight(0 - (offsetView.getLeft() - offsetState.left));
        return true;
    }
}
