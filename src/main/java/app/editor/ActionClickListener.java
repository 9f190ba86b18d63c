/*
 * Click handler for two editor buttons: a selector of 0 opens the colour picker preset to the
 * fragment's current selected colour, and any other value inserts a tab; both then log the press
 * to the fragment's analytics instance.
 */
package app.editor;

import android.view.View;

import app.dispatchers.AppUtils;

/**
 * A type of 0 opens the colour picker; any other value inserts a tab and logs "editor_tab pop".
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
        // Logging runs after the action, so if the action throws, no press is logged.
        switch (this.selector) {
            case 0:
                ((EditorFragment) this.third).showColorPicker(true, ((EditorFragment) this.third).selectedColor);
                AppUtils.logButtonPress(((EditorFragment) this.third).firebaseAnalytics, "editor_color picker");
                return;
            default:
                EditorFragment editorFragment = (EditorFragment) this.third;
                editorFragment.insertTab();
                AppUtils.logButtonPress(editorFragment.firebaseAnalytics, "editor_tab pop");
                return;
        }
    }
}
