/*
 * On a long press of a filtered file row, records the row's file path and name on the workspace
 * activity and opens its new-file panel over a dimmed overlay. The label text depends on whether
 * the path is a zip file. The holder supplies the position, and through its adapter both the
 * filtered list and the host that reaches the activity.
 */
package recent;

import android.graphics.Color;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.callbacks.WorkspaceMenuHandler;
import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;
import app.misc.FileUtils;
import app.dispatchers.AppUtils;

import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.file_manager.model.FileManagerData;

import java.io.File;

public final class FileLongClickListener implements View.OnLongClickListener
{
    public final FilteredFileViewHolder holder;

    public FileLongClickListener(final FilteredFileViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(final View view) {
        final FilteredFileViewHolder holder = this.holder;
        final int n = holder.getAdapterPosition();
        final FilteredFileViewHolder viewHolder = this.holder;
        final FilterableFileAdapter adapter = viewHolder.adapter;
        final WorkspaceMenuHandler host = adapter.host;
        // getAdapterPosition gives -1 when the row is not bound, for example while it is being
        // removed. With no host or no position the press is not consumed, and returning false lets
        // default long-press handling go on.
        if (host != null && n != -1) {
            final String s = ((FileManagerData) adapter.filteredItems.get(n)).getFilePath();
            final EditorFileProperties editorRecord = new EditorFile(s, host.workspace);
            final WorkspaceActivity master = host.workspace;
            master.selectedPath = s;
            master.currentFileName = editorRecord.loadFileName();
            if (editorRecord.isFile2()) {
                final TextView labelView = master.newLabel;
                final String fileName = editorRecord.loadFileName();
                                // The extension is compared case-insensitively, so "archive.ZIP"
                                // picks the first string and "notes.txt" the second. A path that
                                // is not a file takes the else branch and gets the second string
                                // too.
                                labelView.setText(master.getString(
                    AppUtils.getFileExtension(fileName, true).equalsIgnoreCase("zip")
                        ? 2131886315
                        : 2131886156));
            }
            else {
                master.newLabel.setText(master.getString(2131886156));
            }
            master.modeLabelView.setVisibility(master.getResources().getBoolean(2131034118) ? 0 : 8);
            master.isNewFileMenuVisible = true;
            master.updateBackCallback();
            master.newFileLayout.setVisibility(0);
            master.overlayLayout.setBackgroundColor(Color.parseColor("#B3000000"));
            master.overlayLayout.setVisibility(0);
            master.newFileLayout.setAnimation(AnimationUtils.loadAnimation(master, 2130772007));
            master.addFab.setEnabled(false);
            editorRecord.isFile2();
            return true;
        }
        return false;
    }
}
