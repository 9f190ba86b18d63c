/*
 * Handles clicks across the editor screen through one listener class, where an action code fixed
 * at construction selects what a click does. Each branch works on the EditorActivity passed in:
 * opening projects and dialogs, submitting file names, toggling the recent-files, open-files and
 * project sections, switching the project list between remote and local items, and dismissing the
 * premium message. Several codes come in pairs that call the same activity method with opposite
 * boolean flags. Action 25 installs a new listener with code 28 on the cancel button, and 28 lands
 * in the default branch, which undoes what 25 did.
 */
package app.callbacks;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.dialog.NewItemDialog;
import app.dispatchers.AppUtils;
import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;
import app.ide.IdeViewModel;
import app.recent.RecentProjectsStore;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

public final class EditorClickListener implements View.OnClickListener {
    public final int action;
    public final EditorActivity activity;

    /**
     * The action code is not range-checked: 28 and any other value outside 0 to 27 reach the
     * default branch.
     */
    public EditorClickListener(EditorActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditorActivity activity = this.activity;
        switch (action) {
            case 0: {
                // The clicked view must carry a tag, whose string form names the tab to scroll to;
                // calling toString on a missing tag would throw a NullPointerException.
                String scrollTagText = view.getTag().toString();
                activity.scrollToTab(scrollTagText);
                AppUtils.logSelectContent(activity.analytics, "temp_data", "opened file clicked", "opened file clicked");
                break;
            }
            case 1: {
                IdeViewModel viewModel = activity.ideViewModel;
                boolean collapsed = activity.isToolbarCollapsed;
                // Writes the activity's current flag unchanged to both toolbarCollapsedState and
                // the toolbarCollapsed field, so the two stay equal.
                viewModel.toolbarCollapsedState.j(collapsed);
                viewModel.toolbarCollapsed = collapsed;
                break;
            }
            case 2: {
                activity.showNewFileDialog(2);
                break;
            }
            case 3: {
                // Actions 3 and 16 differ only in the last flag, as do actions 4 and 15, and
                // actions 13 and 17.
                activity.submitFileAction(activity.fileActionNameInput, activity.selectedFolderPath, false);
                break;
            }
            case 4: {
                activity.submitNewFile(activity.newFileNameInput, false);
                break;
            }
            case 5: {
                // Wraps the previously opened project path in a tree node, so the same item menu
                // used for explorer nodes opens for that project.
                ExplorerTreeNode projectNode = new ExplorerTreeNode(
                        new EditorFileProperties(activity.previouslyOpenedProjectPath, activity));
                activity.showExplorerItemMenu(projectNode);
                break;
            }
            case 6: {
                activity.hideTabPanel();
                break;
            }
            case 7: {
                activity.openBillingActivity();
                activity.hideTabPanel();
                break;
            }
            case 8: {
                activity.premiumMessageView.setVisibility(View.GONE);
                activity.isPremiumMessageShowing = false;
                // Actions 8 and 9 share this closing sequence, and 9 also opens billing first.
                // Clearing isPremiumMessageShowing matters because EditorFileListCallback.isActive
                // reads that flag.
                activity.cancelCurrentTask();
                break;
            }
            case 9: {
                activity.openBillingActivity();
                activity.premiumMessageView.setVisibility(View.GONE);
                activity.isPremiumMessageShowing = false;
                activity.cancelCurrentTask();
                break;
            }
            case 10: {
                // "not_set" marks that no project has been opened before; otherwise the saved path
                // is checked on disk before anything is opened.
                if (!activity.previouslyOpenedProjectPath.equals("not_set")) {
                    EditorFile projectFile = new EditorFile(activity.previouslyOpenedProjectPath, activity);
                    if (!projectFile.exists2()) {
                        com.google.android.gms.internal.measurement.l0_2.o(
                                activity,
                                R.string.project_not_exists,
                                activity,
                                1);
                    } else {
                        // A prompt is needed only when storage permission is missing and the
                        // project lies outside the workspace; otherwise the project opens and the
                        // dialog closes. This branch uses request code 5, and action 27 uses 4.
                        boolean needsPermissionPrompt = !AppUtils.hasStoragePermission(activity)
                                && !activity.isInWorkspace(activity.previouslyOpenedProjectPath);
                        if (needsPermissionPrompt) {
                            activity.requestStoragePermission(5);
                        } else {
                            activity.openProject(activity.previouslyOpenedProjectPath);
                            activity.dismissOpenProjectDialog();
                        }
                    }
                } else {
                    com.google.android.gms.internal.measurement.l0_2.o(
                            activity,
                            R.string.no_project,
                            activity,
                            0);
                }
                break;
            }
            case 11: {
                // Each press raises the limit by 5 and then rebuilds the list from the stored
                // recent projects; for example, a limit of 10 becomes 15.
                activity.maxRecentFolders += 5;
                activity.updateRecentList(
                        ((RecentProjectsStore) activity.fileSyncManager.store).recentProjects.d());
                break;
            }
            case 12: {
                IdeViewModel viewModel = activity.ideViewModel;
                // Writes false to both activeState and the active field, the same pairing that
                // action 1 uses for the toolbar.
                viewModel.activeState.j(Boolean.FALSE);
                viewModel.active = false;
                break;
            }
            case 13: {
                activity.extractFile(false, activity.isFileNameTabChanged);
                break;
            }
            case 14: {
                activity.collapseToolbar();
                break;
            }
            case 15: {
                activity.submitNewFile(activity.newFileNameInput, true);
                break;
            }
            case 16: {
                activity.submitFileAction(activity.fileActionNameInput, activity.selectedFolderPath, true);
                break;
            }
            case 17: {
                activity.extractFile(true, activity.isFileNameTabChanged);
                break;
            }
            case 18: {
                // Items are swapped only when toggleSelectedTab reports a change, so tapping the
                // tab that is already selected leaves the list alone. Action 18 shows remote items
                // and action 19 shows local ones.
                boolean changed = activity.toggleSelectedTab(view);
                if (changed) {
                    activity.projectListAdapter.setItems(activity.remoteProjectItems);
                }
                break;
            }
            case 19: {
                boolean changed = activity.toggleSelectedTab(view);
                if (changed) {
                    activity.projectListAdapter.setItems(activity.localProjectItems);
                }
                break;
            }
            case 20: {
                activity.clearActiveProject();
                activity.showEmptyState();
                break;
            }
            case 21: {
                activity.showOpenProjectDialog(false);
                AppUtils.logButtonPress(activity.analytics, "editor_open_project");
                break;
            }
            case 22: {
                FirebaseAnalytics analytics = activity.analytics;
                // The label is chosen from the state before the toggle, so it names the change
                // about to happen: a collapsed section logs "expand recent files".
                String recentAction = !activity.isRecentFilesExpanded
                        ? "expand recent files" : "collapse recent files";
                AppUtils.logSelectContent(analytics, "temp_data", recentAction, recentAction);
                activity.isRecentFilesExpanded = !activity.isRecentFilesExpanded;
                ImageView recentBodyImage = activity.findViewById(R.id.expandRecentBodyButton);
                View recentContent = activity.findViewById(R.id.ll_recent_project_body);
                recentContent.setVisibility(activity.isRecentFilesExpanded ? View.VISIBLE : View.GONE);
                recentBodyImage.setImageResource(activity.isRecentFilesExpanded
                        ? R.drawable.ic_expand_less_black_24dp
                        : R.drawable.ic_expand_more_black_24dp);
                break;
            }
            case 23: {
                FirebaseAnalytics analytics = activity.analytics;
                String openFilesAction = !activity.isOpenFilesExpanded
                        ? "expand open files" : "collapse open files";
                AppUtils.logSelectContent(analytics, "temp_data", openFilesAction, openFilesAction);
                // Same toggle as action 22, written out branch by branch with the open-files flag
                // and views.
                if (activity.isOpenFilesExpanded) {
                    activity.isOpenFilesExpanded = false;
                    ImageView recentBodyImage = activity.findViewById(R.id.expandFilesBodyButton);
                    View recentContent = activity.findViewById(R.id.ll_files_project_body);
                    recentContent.setVisibility(View.GONE);
                    recentBodyImage.setImageResource(R.drawable.ic_expand_more_black_24dp);
                } else {
                    activity.isOpenFilesExpanded = true;
                    ImageView recentBodyImage = activity.findViewById(R.id.expandFilesBodyButton);
                    View recentContent = activity.findViewById(R.id.ll_files_project_body);
                    recentContent.setVisibility(View.VISIBLE);
                    recentBodyImage.setImageResource(R.drawable.ic_expand_less_black_24dp);
                }
                break;
            }
            case 24: {
                // Switches the explorer tree's visibility and the expand icon together with
                // isProjectExpanded, so the icon matches the tree after each press.
                if (activity.isProjectExpanded) {
                    activity.isProjectExpanded = false;
                    activity.explorerRecyclerView.setVisibility(View.GONE);
                    activity.projectIconView.setImageResource(R.drawable.ic_expand_more_black_24dp);
                } else {
                    activity.isProjectExpanded = true;
                    activity.explorerRecyclerView.setVisibility(View.VISIBLE);
                    activity.projectIconView.setImageResource(R.drawable.ic_expand_less_black_24dp);
                }
                break;
            }
            case 25: {
                // Collapses the recent body and the open-files panel while the cancel button fades
                // in over 300 ms; the default branch fades it out over 250 ms.
                activity.findViewById(R.id.ll_recent_project_body).setVisibility(View.GONE);
                activity.findViewById(R.id.ll_files_project_panel).setVisibility(View.GONE);
                ImageButton openProjectCancel =
                        activity.findViewById(R.id.imageButtonOpenProjectCancel);
                openProjectCancel.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp).duration(300L).playOn(openProjectCancel);
                // Each press registers a fresh listener, which replaces any earlier one on the
                // cancel button.
                openProjectCancel.setOnClickListener(new EditorClickListener(activity, 28));
                AppUtils.logSelectContent(activity.analytics, "temp_data",
                        "close recent files", "close recent files");
                break;
            }
            case 26: {
                new NewItemDialog().show(activity.g(), "SelectOptionBottomDialogFragment");
                break;
            }
            case 27: {
                // Without storage permission, this asks with request code 4 instead of opening the
                // folder picker. In either case the dialog is dismissed if the open-files section
                // is expanded.
                if (!AppUtils.hasStoragePermission(activity)) {
                    activity.requestStoragePermission(4);
                } else {
                    activity.openFolderPicker(new TabEventHandler(activity, 0));
                }
                if (activity.isOpenFilesExpanded) {
                    activity.dismissOpenProjectDialog();
                }
                break;
            }
            default: {
                activity.findViewById(R.id.ll_recent_project_body).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.ll_files_project_panel).setVisibility(View.VISIBLE);
                ImageView recentBodyImage = activity.findViewById(R.id.expandRecentBodyButton);
                ImageButton openProjectCancel =
                        activity.findViewById(R.id.imageButtonOpenProjectCancel);
                // Unlike action 22, this branch forces the recent section open: the panels are
                // shown, the icon is set to collapse, and isRecentFilesExpanded is set true
                // whatever its earlier value.
                YoYo.with(Techniques.FadeOutDown).duration(250L).playOn(openProjectCancel);
                openProjectCancel.setVisibility(View.GONE);
                recentBodyImage.setImageResource(R.drawable.ic_expand_less_black_24dp);
                activity.isRecentFilesExpanded = true;
                break;
            }
        }
    }
}
