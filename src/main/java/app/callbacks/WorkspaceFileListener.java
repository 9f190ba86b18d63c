/*
 * Connects a FileManagerDialog to WorkspaceActivity in two modes chosen by the index. In index 0,
 * picking a path opens it: media files in the media viewer, other accepted files in the editor,
 * zip files through the extract dialog, and anything else gets an error toast. Any other index
 * starts a file copy with the picked path and the activity's currentPath. onPathSelected returns
 * whether an action began.
 */
package app.callbacks;

import android.widget.Toast;

import app.editor2.EditorFile;
import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;
import app.misc.FileUtils;
import com.gartera.trebedit.WorkspaceActivity;

public final class WorkspaceFileListener implements EditorMenuCallback {
    public final int caseIndex;
    public final WorkspaceActivity workspaceActivity;

    public WorkspaceFileListener(WorkspaceActivity activity, int i) {
        this.caseIndex = i;
        this.workspaceActivity = activity;
    }

    @Override
    public final void onFileManagerReady(FileManagerDialog panel) {
        switch (this.caseIndex) {
            case 0:
                // Each mode gives the dialog a MenuCallback built from this listener, with index 2
                // for mode 0 and 4 otherwise, plus its own filter type and message.
                panel.pickerCallback = new MenuCallback(this, 2);
                WorkspaceActivity workspaceActivity = this.workspaceActivity;
                String filterMessage = workspaceActivity.getString(2131886131);
                panel.applyFilter(2, filterMessage, null);
                break;
            default:
                panel.pickerCallback = new MenuCallback(this, 4);
                workspaceActivity = this.workspaceActivity;
                filterMessage = workspaceActivity.getString(2131886767);
                panel.applyFilter(1, filterMessage, null);
                break;
        }

    }

    @Override
    public final boolean onPathSelected(String path, String displayName) {
        WorkspaceActivity activity = this.workspaceActivity;
        boolean notOpened = false;
        boolean actionStarted = false;

        switch (this.caseIndex) {
            case 0:
                EditorFile file = new EditorFile(path, activity);
                // A path that does not exist drops out with false, so the caller sees nothing
                // opened.
                if (file.exists2()){
                    // isSafeFile is checked before the media test, so only files it accepts reach
                    // the viewer or the editor.
                    if (FileUtils.isSafeFile((EditorFile)file)) {

                        if (FileUtils.isMediaFile((EditorFile)file)) {
                            WorkspaceActivity.openMediaFile(activity, (EditorFile)file);
                        } else {
                            WorkspaceActivity.openFileInEditor(activity, path, displayName);
                        }
                        actionStarted = true;
                    } else {

                        // Files that isSafeFile rejects are still opened when they are zip
                        // archives, through the extract dialog.
                        if (!FileUtils.isZipFile((EditorFile)file)) {
                            String msg = activity.getString(2131886148);
                            Toast.makeText(activity, msg, 0).show();
                            actionStarted = notOpened;
                        } else {
                            int i = WorkspaceActivity.DEFAULT_CODE;
                            activity.showExtractDialog(path);
                            actionStarted = true;
                        }
                    }
                    break;
                }
                break;
            default:
                String sourcePath = activity.currentPath;
                // The result of startFileCopy is returned unchanged.
                actionStarted = WorkspaceActivity.startFileCopy(activity, path, sourcePath);
                break;
        }
        return actionStarted;
    }
}
