package app.editor;

import android.view.View;

import tracking.EventLogger;

/**
 * A type of 0 runs the action click; any other value inserts a tab and logs "editor_tab pop".
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int selector;
    public final EditorFragment third;

    public ActionClickListener(EditorFragment fragment, int type) {
        this.selector = type;
        this.third = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                ((EditorFragment) this.third).onActionClick();
                return;
            default:
                EditorFragment editorFragment = (EditorFragment) this.third;
                editorFragment.insertTab();
                EventLogger.log(editorFragment.analytics, "editor_tab pop");
                return;
        }
    }
}
