package rows;

import android.view.View;

import app.callbacks.WorkspaceFileListener;
import app.editor2.EditorFile;

import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.file_manager.model.FileManagerData;

import recent.FilteredFileViewHolder;

/**
 * A tap on a list row. Kind 10, the workspace list: a folder opens in the editor (projects) or in
 * the list (folder view); a file opens as the file manager's open-file choice does.
 */
public final class RowClickAction implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public RowClickAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        FilteredFileViewHolder holder = (FilteredFileViewHolder) target;
        int position = holder.getAdapterPosition();
        if (position == -1) {
            return;
        }
        WorkspaceActivity activity = holder.adapter.activity;
        String path = ((FileManagerData) holder.adapter.filteredItems.get(position)).getFilePath();
        if (new EditorFile(path, activity).isDirectory()) {
            if (activity.isOpenedFromMain()) {
                activity.openFolderInEditor(path);
            } else {
                activity.currentPath = path;
                activity.refreshFiles();
            }
        } else {
            new WorkspaceFileListener(activity, 0).onPathSelected(path, "");
        }
    }
}
