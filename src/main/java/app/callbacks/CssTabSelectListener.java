/*
 * Handles clicks on the CSS tab of the toolbar customizer. It calls the static
 * EditorSettingsActivity.updateTabSelection with the shared settings activity and
 * EditorLanguage.CSS, and ignores selection-change notices.
 */
package app.callbacks;

import app.toolbar.EditorLanguage;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.ui.custom_views.CustomizeToolbarTabSelectTv;

public final class CssTabSelectListener implements CustomizeToolbarTabSelectTv.OnSelectedChangeListener {
    public final EditorSettingsActivity settingsActivity;

    public CssTabSelectListener(EditorSettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public final void OnSelected(boolean flag) {
        // no-op
    }

    @Override
    public final boolean OnHandleClick() {
        EditorSettingsActivity activity = this.settingsActivity;
        EditorLanguage language = EditorLanguage.CSS;
        EditorSettingsActivity.updateTabSelection(activity, language);
        return true;
    }
}
