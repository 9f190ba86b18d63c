/*
 * Listener for the find-and-replace option toggles; the type given at construction decides whether
 * a selection change is forwarded to the owning FindAndReplaceView as match-case, whole-word or
 * regex.
 */
package com.gartera.trebedit.ui.custom_views.find_and_replace;

import com.gartera.trebedit.ui.custom_views.UnderlineTextView;

public final class FindAndReplaceSelectedListener implements UnderlineTextView.OnSelectedChangeListener {
    public final FindAndReplaceView view;
    public final int type;

    public FindAndReplaceSelectedListener(FindAndReplaceView view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void OnSelected(boolean z) {
        // 0 is match case and 1 is whole word; any other value is treated as regex.
        switch (type) {
            case 0:
                FindAndReplaceView.onMatchCaseSelected(this.view, z);
                break;
            case 1:
                FindAndReplaceView.onWholeWordSelected(this.view, z);
                break;
            default:
                FindAndReplaceView.onRegexSelected(this.view, z);
                break;
        }
    }
}
