package app.callbacks;

import android.widget.Toast;

import com.gartera.trebedit.R;
import com.gartera.trebedit.WorkspaceActivity;

import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;
import app.editor2.EditorFile;

/**
 * Handler for callbacks which connect the file picker to the
 * workspace activity.
 */
public final class WorkspaceMenuHandler implements EditorMenuCallback
{
    /**
     * Reference to the workspace to open the selected files in
     */
    public final WorkspaceActivity workspace;

    /**
     * Creates menu item handler for the specified workspace activity. The workspace activity
     * will open any file that is chosen by the user.
     *
     * @param workspace Workspace Activity attempting to access the file picker.
     */
    public WorkspaceMenuHandler(WorkspaceActivity workspace)
    {
        // Store the workspace for later
        this.workspace = workspace;
    }

    @Override
    public void onFileManagerReady(FileManagerDialog menu)
    {
        menu.pickerCallback = new MenuCallback(this, 1);
        menu.applyFilter(1, workspace.getString(R.string.MENU_FILE_FILTER_OPEN_IN_EDITOR), null);
    }

    @Override
    public boolean onPathSelected(String fileName, String directory)
    {
        EditorFile file = new EditorFile(fileName, workspace);
        // A file is added only when canWrite2 returns true. Otherwise the user gets a toast, and
        // false tells the caller the open failed.
        boolean isWritable = file.canWrite2();

        if (!isWritable)
        {
            // Display an error that the file could not be opened
            Toast.makeText(workspace, workspace.getString(R.string.ERROR_SAVE_FAILED_NOT_EXIST), Toast.LENGTH_SHORT).show();
            return false;
        }
        else
        {
            // Add the file to the opened list
            workspace.openFolderInEditor(fileName);
            // Refresh the workspace if necessary
            if (workspace.isProgressShowing) workspace.refreshFiles();
            return true; // File open was successful
        }
    }
}
