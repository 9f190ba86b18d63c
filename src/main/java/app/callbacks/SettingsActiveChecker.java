/*
 * Reports whether any overlay of the settings screen is up: the toolbar customizer, the
 * find/replace panel or the premium message. The activity flags are read fresh on each call, so
 * the answer tracks the current state.
 */
package app.callbacks;

import app.misc.ShowcaseCondition;
import com.gartera.trebedit.EditorSettingsActivity;

public final class SettingsActiveChecker implements ShowcaseCondition {
    public final EditorSettingsActivity settingsActivity;

    public SettingsActiveChecker(EditorSettingsActivity activity) {
        this.settingsActivity = activity;
    }

    @Override
    public boolean isActive() {
        EditorSettingsActivity activity = this.settingsActivity;
        return activity.isCustomizeToolbarOpen
                || activity.isFindReplaceVisible
                || activity.isPremiumMessageShowing;
    }
}
