package app.callbacks;

import com.gartera.trebedit.WorkspaceActivity;

import app.misc.ShowcaseCondition;
import app.showcase.callback.ShowcaseEvents;

/**
 * Condition and dismiss listener for the workspace's open-in-editor showcase.
 */
public final class WorkspaceShowcaseCondition implements ShowcaseCondition, ShowcaseEvents
{
    /**
     * The workspace activity instance
     */
    public final WorkspaceActivity workspace;


    /**
     * Initializes a new condition checker for the workspace activity.
     *
     * @param workspace WorkspaceActivity instance
     */
    public WorkspaceShowcaseCondition(WorkspaceActivity workspace)
    {
        this.workspace = workspace;
    }


    /**
     * Returns true when the workspace's state depth is zero and any of its state flags is set.
     */
    @Override
    public boolean isActive()
    {
        // Depth 0 is required. At any other depth the condition is false whatever the flags say.
        int WORKSPACE_DEFAULT_NAVIGATION_LEVEL = 0;
        return workspace.fragmentManagerCompat().getBackStackEntryCount() == WORKSPACE_DEFAULT_NAVIGATION_LEVEL
                && (workspace.isRecoverShowing || workspace.renameVisible
                || workspace.isMoreMenuVisible || workspace.pendingCreate
                || workspace.isNewFileMenuVisible || workspace.isSortMenuVisible
                || workspace.isProgressShowing || workspace.isNameInputShowing
                || workspace.isExtractShowing);
    }

    /**
     * Called on dismissal because WorkspaceAction sets this object as the showcase's listener.
     */
    @Override
    public void onDismiss()
    {
        // Remember that the workspace's open in editor showcase has been shown
        workspace.prefs.edit().putBoolean("WORKSPACE_HAS_USER_SEEN_OPEN_IN_EDITOR_SHOWCASE_MSG", true).apply();
    }

}
