/*
 * Long-click handler that copies the text of the owning dialog's path view to the system clipboard
 * as plain text labelled file_path, then shows a short toast.
 */
package app.filemanager.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class CopyPathLongClickListener implements View.OnLongClickListener {
    public final FileManagerDialog owner;

    public CopyPathLongClickListener(FileManagerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public boolean onLongClick(View v) {
        String string = this.owner.pathText.getText().toString();

        try {
            ClipboardManager clipboardManager = (ClipboardManager) this.owner.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("file_path", string));
        } catch (Exception e) {
            // If the clipboard call fails, the error is printed and the toast is skipped, but the
            // long click is still reported as handled.
            e.printStackTrace();
            return true;
        }

        Toast.makeText(
                this.owner.getContext(),
                this.owner.getText(2131886192),
                0
        ).show();
        return true;
    }
}
