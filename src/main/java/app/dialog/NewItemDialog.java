/*
 * Bottom sheet offering two choices: a new file or the file manager. onViewCreated tags both rows
 * with strings that onClick matches. onClick then forwards the choice to the host captured in
 * onAttach and dismisses. The host is cleared on detach.
 */
package app.dialog;

import base.SheetFragment;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;

import app.callbacks.EditorOpenHandler;

public class NewItemDialog extends SheetFragment implements View.OnClickListener {
    /**
     * Set in onAttach; onClick casts it to EditorActivity, so the host must be that activity.
     */
    public SuggestionResult2 listener;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement SuggestionResult2 fails at once with a
        // RuntimeException.
        if (context instanceof SuggestionResult2) {
            this.listener = (SuggestionResult2) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement ItemClickListener");
    }

    @Override
    public final void onClick(View view) {
        String tag = ((ConstraintLayout) view).getTag().toString();
        EditorActivity editorActivity = (EditorActivity) this.listener;
        // Throws NullPointerException if the listener was already cleared in onDetach.
        editorActivity.getClass();
        // Tags other than the two set in onViewCreated fall through and only dismiss.
        if (tag.equals("new_file")) {
            editorActivity.showNewFileDialog(1);
        } else if (tag.equals("file_manager")) {
            editorActivity.showFileManager(new EditorOpenHandler(editorActivity));
        }
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_new_item, viewGroup, false);
    }

    @Override
    public final void onDetach() {
        if (this.listener != null) {
            this.listener = null;
        }
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Dialog dialog = getDialog();
        // Expands the sheet fully (state 3).
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setState(3);
        }
        // These tag strings must match the ones compared in onClick.
        view.findViewById(R.id.cl_new_item_file).setOnClickListener(this);
        view.findViewById(R.id.cl_new_item_file).setTag("new_file");
        view.findViewById(R.id.cl_file_manager).setOnClickListener(this);
        view.findViewById(R.id.cl_file_manager).setTag("file_manager");
    }
}
