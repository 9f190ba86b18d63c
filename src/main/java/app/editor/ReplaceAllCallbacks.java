/*
 * Links a find-and-replace view's replace-all run to the editor's undo history.
 * onReplaceAllStarted raises isReplacing, and onReplaceAllEnded records the results and lowers it
 * again on both of its return paths. The flag only balances when every start is followed by an
 * end.
 */
package app.editor;

import com.gartera.trebedit.ui.custom_views.find_and_replace.FindAndReplaceView;
import com.gartera.trebedit.ui.custom_views.find_and_replace.model.ReplaceAllData;

import java.util.List;

import app.editor.history.UndoManager;
import editor.model.EditItem;

public final class ReplaceAllCallbacks implements FindAndReplaceView.CallBacks {

    public final EditorFragment owner;

    public ReplaceAllCallbacks(final EditorFragment owner) {
            this.owner = owner;
    }

    @Override
    public void onReplaceAllEnded(final ReplaceAllData oldData,
            final List editItems) {
            UndoManager undoMgr = owner.codeEditor.undoManager;
            // With nothing to record only the replacing flag is cleared, so typing is recorded
            // again.
            if (oldData == null && editItems == null) {
                undoMgr.isReplacing = false;
                return;
            }

            // Typing still pending becomes its own step first, so it sits beneath the replace.
            undoMgr.editBuffer.flush();

            if (oldData != null) {
                    // The old data is stored as one EditItem, with 0, two empty strings and 1 as
                    // its other arguments. It is added ahead of the individual edit items.
                    undoMgr.history.addItem(new EditItem((int)0,"","",1,oldData));
            }
            if (editItems != null) {
                    // Elements are cast to EditItem as they are read, so a list holding anything
                    // else throws ClassCastException.
                    for (var editItem : (List<EditItem>) editItems) {
                            undoMgr.history.addItem(editItem);
                    }
            }

            undoMgr.flush();
            undoMgr.isReplacing = false;
            undoMgr.updateState();
    }

    @Override
    public void onReplaceAllStarted() {
            owner.codeEditor.undoManager.isReplacing = true;
    }
}
