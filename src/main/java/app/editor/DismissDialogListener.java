/*
 * Closes the dialog it is attached to, whichever button was pressed; the which argument is
 * ignored. The kind chosen at construction only decides which static value, if any, is read before
 * the dismiss.
 */
package app.editor;

import android.content.DialogInterface;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.EditorSettingsActivity;
import com.gartera.trebedit.WorkspaceActivity;

import java.util.List;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final int kind;

    /**
     * Any int is accepted; values above 4 take the default branch.
     */
    public DismissDialogListener(int kind) { this.kind = kind; }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: dialog.dismiss(); return;
            case 1: dialog.dismiss(); return;
            case 2: { List tabs = EditorActivity.itemList; dialog.dismiss(); return; }
            case 3: { int zeroDefault = EditorSettingsActivity.ZERO_DEFAULT; dialog.dismiss(); return; }
            case 4: { int zeroDefault = EditorSettingsActivity.ZERO_DEFAULT; dialog.dismiss(); return; }
            default: { int defaultZero = WorkspaceActivity.DEFAULT_ZERO; dialog.dismiss(); return; }
        }
    }
}
