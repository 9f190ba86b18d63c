package app.toolbar;

import android.view.View;

import com.gartera.trebedit.ide.editor_toolbar.EditorToolbar;

/**
 * The symbol toolbar's buttons, by kind: 0 the mask behind the language menu closes it, 1 the
 * language button opens or closes it, 2 a language option picks that language, 3 the minimize
 * button switches between the full and the minimized toolbar, 4 the tab key inserts the tab
 * spacing.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final EditorToolbar toolbar;
    public final int kind;

    public ToolbarClickListener(EditorToolbar toolbar, int kind) {
        this.toolbar = toolbar;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                toolbar.languageMenu.setVisibility(View.GONE);
                break;
            case 1:
                toolbar.languageMenu.setVisibility(
                        toolbar.languageMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case 2:
                EditorToolbar.onEditorTypeClicked(toolbar, view);
                break;
            case 3:
                toolbar.setToolbarState(toolbar.getState() == ToolbarState.VISIBLE
                        ? ToolbarState.MINIMIZED : ToolbarState.VISIBLE);
                break;
            default:
                EditorToolbar.insertTabKey(toolbar);
                break;
        }
    }
}
