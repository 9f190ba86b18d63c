package app.filebrowser.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.filemanager.ui.FileManagerDialog;
import app.filemanager.ui.TutorialDismissListener;

import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.file_manager.model.RecentFolderItem;

import java.io.File;

/**
 * A row of the file list. Both handlers use mode 0, which casts target back to FileViewHolder, so
 * their modes must stay in step with this class.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder {

    public final FileManagerAdapter adapter;

    public final TextView titleView;
    public final TextView detailView;
    public final TextView timeView;

    public final ImageView iconView;

    public FileViewHolder(FileManagerAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.titleView = (TextView) view.findViewById(2131362718);
        this.detailView = (TextView) view.findViewById(2131363313);
        this.timeView = (TextView) view.findViewById(2131363200);
        this.iconView = (ImageView) view.findViewById(2131362716);
        view.setOnClickListener(this::onRowClick);
        view.setOnLongClickListener(this::onRowLongClick);
    }

    // The file manager's kind of ClickHandler (mode 0), done here.
    private void onRowClick(View view) {
        FileViewHolder holder = this;
        int position = holder.getAdapterPosition();
        FileManagerAdapter adapter = holder.adapter;
        TutorialDismissListener listener = (TutorialDismissListener) adapter.host;
        // getAdapterPosition is -1 while the row is being removed or rebound, so such
        // clicks are dropped. The position indexes visibleItems, the filtered list, not
        // items.
        if (listener != null && position != -1) {
            String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
            FileManagerDialog dialog = listener.owner;
            File file = new File(filePath);
            // Paths that no longer exist are ignored without feedback. Folders navigate
            // inside the dialog. A file goes to the callbacks, whose return value decides
            // whether the dialog closes, and with no callbacks any file click just closes
            // it.
            if (file.exists()) {
                if (file.isDirectory()) {
                    dialog.navigateTo(filePath);
                } else if (dialog.hasCallbacks()) {
                    if (dialog.callbacks.onPathSelected(filePath, "")) {
                        dialog.dismiss();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        }
    }

    // The file manager's kind of LongClickHandler (mode 0), done here.
    private boolean onRowLongClick(View view) {
        FileViewHolder holder = this;
        int position = holder.getAdapterPosition();
        FileManagerAdapter adapter = holder.adapter;
        TutorialDismissListener listener = (TutorialDismissListener) adapter.tag;
        if (listener != null) {
            if (position != -1) {
                String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
                FileManagerDialog dialog = listener.owner;
                // Long click selects folders, or any path when filterMode is 3. A path
                // missing from disk is not a file either, so it also takes this branch.
                // Mode 2 never selects, and a plain file in other modes returns false so
                // the long click is not consumed.
                if (!new File(filePath).isFile() || dialog.filterMode == 3) {
                    if (dialog.filterMode == 2) {
                        return false;
                    }

                    // The folder is recorded as recent only when the callbacks accept it.
                    // true is returned either way, because the gesture was handled.
                    if (dialog.hasCallbacks()) {
                        if (dialog.callbacks.onPathSelected(filePath, "")) {
                            dialog.addRecentFolder(new RecentFolderItem(filePath, ""));
                            dialog.dismiss();
                        }
                        return true;
                    } else {
                        dialog.dismiss();
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
