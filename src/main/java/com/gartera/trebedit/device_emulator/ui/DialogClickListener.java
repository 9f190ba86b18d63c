/*
 * Routes a dialog click to one of three handlers chosen by an int selector fixed at construction,
 * so one class serves several dialogs. Selector 0 passes a List value to the emulator fragment.
 * Selector 1 dismisses the dialog and scrolls the editor to the tab named by a String value. Any
 * other selector removes an explorer node given as value.
 */
package com.gartera.trebedit.device_emulator.ui;

import android.content.DialogInterface;

import androidx.lifecycle.g0_2;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import app.editor2.EditorFile;

import java.util.List;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * target and value are cast according to the selector, so each caller must pass objects that
     * match its selector, or onClick throws ClassCastException.
     */
    public final int selector;
    public final Object target;
    public final Object value;

    public DialogClickListener(int dialogType, Object target, Object value) {
        this.selector = dialogType;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every case returns after its handler, so each click runs exactly one branch.
        switch (selector) {
            case 0:
                DeviceEmulatorFragment.onDialogItemSelected((DeviceEmulatorFragment) target, (List) value, dialog, which);
                return;
            case 1: {
                EditorActivity activity = (EditorActivity) target;
                List emptyList = EditorActivity.itemList;
                dialog.dismiss();
                activity.scrollToTab((String) value);
                return;
            }
            default: {
                EditorActivity activity = (EditorActivity) target;
                List emptyList = EditorActivity.itemList;
                // value must be an ExplorerTreeNode: the explorer menu's Delete button deletes it
                // and its file.
                ExplorerTreeNode managedFile = (ExplorerTreeNode) value;
                EditorFile file = EditorFile.fromFileBase(managedFile.getProperties());
                activity.deleteExplorerNode(managedFile);
                return;
            }
        }
    }
}
