/*
 * Copies a file path to the clipboard on long press. Action 0 copies the open file's path. Any
 * other code rebuilds a file from the pressed view's tag, taking its prefix part as the root and
 * resolving each segment of its suffix part with findFile, then copies that file's path. Toasts
 * report a successful copy or a file that could not be found.
 */
package app.editor;

import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.dispatchers.AppUtils;
import app.editor2.EditorFile;

public final class EditorLongClickListener implements View.OnLongClickListener {

    public final int action;
    public final EditorFragment editor;

    public EditorLongClickListener(EditorFragment editor, int action) {
        this.action = action;
        this.editor = editor;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (action) {

            case 0:
                if (editor.copyToClipboard(editor.editorFile.path)) {
                    Toast.makeText(editor.getContext(), editor.getString(2131886192), Toast.LENGTH_SHORT).show();
                }
                // Consumes the long press even when the copy fails.
                return true;

            default:
                try {
                    String path = v.getTag().toString();
                    String shortPath = AppUtils.getPrefixPart(path);
                    String docId = AppUtils.getSuffixPart(path);
                    // Blank segments, such as those from a leading or doubled separator, are
                    // skipped below. The first segment findFile cannot resolve leaves file null
                    // and stops the walk.
                    String[] docIdParts = docId.split(File.separator);
                    EditorFile file = new EditorFile(shortPath, editor.getContext());

                    for (String docIdPart : docIdParts) {
                        if (docIdPart.trim().isEmpty()) {
                            continue;
                        }

                        file = file.findFile(docIdPart);

                        if (file == null) {
                            break;
                        }
                    }

                    if (file != null) {

                        if (editor.copyToClipboard(file.path)) {
                            Toast.makeText(editor.getContext(), editor.getString(2131886192), Toast.LENGTH_SHORT).show();
                            return true;
                        }

                    } else {
                        Toast.makeText(editor.getContext(), editor.getString(2131886161), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after a failed copy, an unresolved file or any exception, such as a view
                // without a tag. Only a successful copy returns true.
                return false;

        }
    }
}
