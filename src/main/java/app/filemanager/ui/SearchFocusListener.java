/*
 * Focus listener that hides the dialog's rename icon and menu button while the watched view has
 * focus. On losing focus, both come back only when filterMode is 1 or 3; in other filter modes
 * they stay hidden.
 */
package app.filemanager.ui;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final FileManagerDialog owner;

    public SearchFocusListener(FileManagerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.owner.renameIcon.setVisibility(View.GONE);
            this.owner.menuButton.setVisibility(View.GONE);
        } else if (this.owner.filterMode == 1 || this.owner.filterMode == 3) {
            this.owner.menuButton.setVisibility(View.VISIBLE);
            this.owner.renameIcon.setVisibility(View.VISIBLE);
        }
    }
}
