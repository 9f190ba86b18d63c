/*
 * Click listener shared by the find-and-replace buttons; the type given at construction picks
 * which static FindAndReplaceView handler receives the owning view and the clicked view.
 */
package com.gartera.trebedit.ui.custom_views.find_and_replace;

import android.view.View;

public final class FindAndReplaceClickListener implements View.OnClickListener {
    public final FindAndReplaceView view;
    public final int type;

    public FindAndReplaceClickListener(FindAndReplaceView view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        // Types 0 to 2 map to previous, next and replace; every other value, negatives included,
        // runs replace-all.
        switch (type) {
            case 0:
                FindAndReplaceView.onFindPreviousClicked(this.view, view);
                break;
            case 1:
                FindAndReplaceView.onFindNextClicked(this.view, view);
                break;
            case 2:
                FindAndReplaceView.onReplaceClicked(this.view, view);
                break;
            default:
                FindAndReplaceView.onReplaceAllClicked(this.view, view);
        }
    }
}
