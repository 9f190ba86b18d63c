package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.R;

/**
 * Runnable that performs one of several Settings activity actions,
 * chosen by its id
 */
public final class SettingsAction implements Runnable
{
    /**
     * The id of the action
     */
    public final int action;

    /**
     * The Settings activity
     */
    public final EditorSettingsActivity settingsActivity;

    /**
     * Creates a runnable for the specified action.
     */
    public SettingsAction(EditorSettingsActivity settingsActivity, int action)
    {
        // Save the field for later use
        this.action = action;
        this.settingsActivity = settingsActivity;
    }

    @Override
    public void run()
    {
        // Perform the given action
        switch (action)
        {
            // Scrolls to 50 pixels above the toolbar section (auto_save_layout), so it lands a
            // little below the visible edge.
            case 0 ->
                    settingsActivity.toolbarScrollView.smoothScrollTo(0, settingsActivity.findViewById(R.id.auto_save_layout).getTop() - 50);
            // Closes at most one layer per run, checked in order: premium message,
            // find-and-replace, toolbar customization. If none is open, nothing happens.
            case 1 ->
            {
                // If the premium message is showing, dismiss it
                if (settingsActivity.isPremiumMessageShowing)
                {
                    // Hide the popup
                    settingsActivity.premiumFeatureLayout.setVisibility(View.GONE);
                    // Clearing the flag together with hiding the layout lets the next run move on
                    // to the other panels.
                    settingsActivity.isPremiumMessageShowing = false;
                    // Refresh the premium state for all the settings
                    settingsActivity.refreshPremiumState();
                }
                // If the find and replace panel is visible, close it
                else if (settingsActivity.isFindReplaceVisible)
                    settingsActivity.hideFindReplacePanel();
                    // If the customize toolbar panel is open, close it
                else if (settingsActivity.isCustomizeToolbarOpen) settingsActivity.hideCustomizeToolbar();
            }
            // Restarts the settings screen. The new instance inherits launchedFromEditor through
            // the extra, and finishing first keeps the old instance off the back stack.
            default ->
            {
                // Create the intent for the settings activity
                Intent intent = new Intent(settingsActivity.getApplicationContext(),
                        EditorSettingsActivity.class);
                // Pass on whether settings should be applied to the editor activity
                intent.putExtra("isApplySettingToEditorActivity",
                        settingsActivity.launchedFromEditor);
                // Finish this instance before opening a new one
                settingsActivity.finish();
                // Start the intent
                settingsActivity.startActivity(intent);
            }
        }
    }

}
