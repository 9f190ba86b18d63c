package app.callbacks;

import android.view.View;

import com.gartera.trebedit.R;
import com.gartera.trebedit.WorkspaceActivity;

import app.showcase.ShowcaseBuilder;

/**
 * Runnable that performs one of several workspace actions, chosen by its id
 */
public final class WorkspaceAction implements Runnable
{
    /**
     * The id of the action
     */
    public final int action;

    /**
     * The workspace activity
     */
    public final WorkspaceActivity workspace;

    /**
     * Creates a runnable for the specified action.
     *
     * @param workspace Workspace activity
     */
    public WorkspaceAction(WorkspaceActivity workspace, int action)
    {
        // Save the field for later use
        this.action = action;
        this.workspace = workspace;
    }

    @Override
    public void run()
    {
        // Perform the given action
        switch (action)
        {
            // Action 0 closes the menu, 1 shows the leave dialog, and every other id shows the
            // open-in-editor showcase.
            case 0 -> workspace.handleBackPressed();
            case 1 -> workspace.showRecoverDialog(workspace.getString(R.string.DIALOG_LEAVE),
                    workspace.getString(R.string.DIALOG_LEAVE_MESSAGE));
            default -> {
                // Get the desired anchor view for this showcase
                View showcaseAnchor = workspace.findViewById(R.id.workspace_toolbar_open_in_editor_icon);
                // Get the title of the showcase
                String showcaseTitle = workspace.getString(R.string.SHOWCASE_OPEN_IN_EDITOR);
                // If the anchor isn't visible, use the fallback
                if (showcaseAnchor.getVisibility() != View.VISIBLE)
                    showcaseAnchor = workspace.overflowIcon;

                // Get the strings for the showcase
                String showcaseContent = workspace.getString(R.string.SHOWCASE_COMMON_TAP_TO_REVEAL);
                // Get the text sizes for the showcase
                int showcaseTitleSize = workspace.getResources().getBoolean(R.bool.IS_LAND) ? 16 : 14;
                int showcaseContentSize = workspace.getResources().getBoolean(R.bool.IS_LAND) ? 14 : 12;

                // Create and initialize the showcase
                WorkspaceShowcaseCondition showcaseCondition = new WorkspaceShowcaseCondition(workspace);
                ShowcaseBuilder showcase = new ShowcaseBuilder(workspace, showcaseAnchor);
                showcase.gravity = 1;
                showcase.dismissType = 2;
                float density = workspace.getResources().getDisplayMetrics().density;
                showcase.setTitle(showcaseTitle);
                if (showcaseContent != null)
                    showcase.setContentText(showcaseContent);
                if (showcaseTitleSize != 0)
                    showcase.setTitleTextSize(showcaseTitleSize);
                if (showcaseContentSize != 0)
                    showcase.setContentTextSize(showcaseContentSize);
                // The condition also acts as the listener, so dismissing the showcase records in
                // preferences that it was seen.
                showcase.dismissListener = showcaseCondition;

                // Show the showcase for the given anchor with the given text
                showcase.show();
            }
        }
    }

}
