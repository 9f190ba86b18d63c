package app.toolbar;

import com.gartera.trebedit.ide.editor_toolbar.EditorToolbar;

import app.showcase.callback.ShowcaseEvents;

/**
 * Told when the symbol toolbar's first-time tip (kind 0: the language button's) is dismissed.
 * Nothing follows it: the tip is shown once (isFirstTimeShowToolbarShowcaseMsg).
 */
public final class ShowcaseListener implements ShowcaseEvents {
    public final EditorToolbar toolbar;
    public final int kind;

    public ShowcaseListener(EditorToolbar toolbar, int kind) {
        this.toolbar = toolbar;
        this.kind = kind;
    }

    @Override
    public void onDismiss() {
    }
}
