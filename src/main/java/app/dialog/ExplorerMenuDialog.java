package app.dialog;

import app.misc.FileUtils;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;
import com.gartera.trebedit.device_emulator.ui.DialogClickListener;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import app.editor.DismissDialogListener;
import app.editor2.EditorFile;
import app.dispatchers.AppUtils;

import java.io.File;
import java.util.List;

/**
 * Bottom sheet of file actions for one explorer node. Each row is tagged with a FileAction, and
 * clicks are handed to EditorActivity through the callback.
 */
public final class ExplorerMenuDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public EditorActivity callback;
    public final ExplorerTreeNode node;
    public final String path;
    public final boolean pasteAllowed;
    public final boolean atRoot;

    /**
     * The path and root flag are captured once, at construction. z decides whether Paste can ever
     * be enabled.
     */
    public ExplorerMenuDialog(ExplorerTreeNode explorerTreeNode, boolean z) {
        this.node = explorerTreeNode;
        this.path = explorerTreeNode.getPath();
        this.pasteAllowed = z;
        this.atRoot = explorerTreeNode.isRoot();
    }

    public static void setRowEnabled(ConstraintLayout constraintLayout, boolean z) {
        // Disabled rows stay visible but are dimmed to 40% opacity and ignore clicks.
        constraintLayout.setAlpha(z ? 1.0f : 0.4f);
        constraintLayout.setEnabled(z);
    }

    public static void setViewVisible(View view, boolean z) {
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden rows take up no space.
        view.setVisibility(z ? 0 : 8);
    }

    @Override
    public final void onClick(View view) {
        // Every row wired to this listener must carry a FileAction tag, or this cast fails.
        FileAction fileAction = (FileAction) ((ConstraintLayout) view).getTag();
        EditorActivity startingConfig = this.callback;
        // Once the callback has been cleared on detach, a click only dismisses the dialog.
        if (startingConfig != null) {
            EditorActivity editorActivity = startingConfig;
            editorActivity.getClass();
            int ordinal = fileAction.ordinal();
            ExplorerTreeNode explorerTreeNode = this.node;
            ExplorerTreeNode selectedNode = explorerTreeNode;
            // Cases follow FileAction order: 0 NEW_FILE, 1 NEW_FOLDER, 2 IMPORT, 3 DELETE, 4 COPY,
            // 5 PASTE, 6 RENAME, 7 SHARE, 8 COMPRESS_FOLDER, 9 EXTRACT_FILE, 10 REFRESH.
            switch (ordinal) {
                case 0:
                    editorActivity.showFileNameDialog(1);
                    break;
                case 1:
                    editorActivity.showFileNameDialog(2);
                    break;
                case 2:
                    // The picker opens only when permission is already held; otherwise a
                    // permission request is made instead.
                    if (!AppUtils.hasStoragePermission(editorActivity)) {
                        editorActivity.requestStoragePermission(1);
                        break;
                    } else {
                        editorActivity.openFilePicker();
                        break;
                    }
                case 3:
                    // Nothing is deleted here. Deletion happens only from the positive button of
                    // this confirmation.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(editorActivity);
                    Drawable drawable = editorActivity.getResources().getDrawable(R.drawable.ic_round_delete_24);
                    alertDialogBuilder.setIcon(drawable);
                    alertDialogBuilder.setTitle(editorActivity.getResources().getString(R.string.delete));
                    alertDialogBuilder.setMessage(editorActivity.getResources().getString(R.string.file_will_be_permanently_deleted));
                    alertDialogBuilder.setPositiveButton(editorActivity.getResources().getString(R.string.delete_text), new DialogClickListener(2, editorActivity, explorerTreeNode));
                    alertDialogBuilder.setNegativeButton(editorActivity.getResources().getString(R.string.cancel), new DismissDialogListener(2));
                    alertDialogBuilder.show();
                    break;
                case 4:
                    // Copy only records the path on the activity. Nothing is copied until Paste.
                    String path2 = explorerTreeNode.getPath();
                    editorActivity.explorerSelectedPath = path2;
                    AppUtils.logButtonPress(editorActivity.analytics, "editor_copy file");
                    l0_2.o(editorActivity, R.string.paste_here, editorActivity, 0);
                    break;
                case 5:
                    // Paste takes its source from the recorded copy path and its target from the
                    // activity's selected folder, not from this node.
                    String str = editorActivity.explorerSelectedPath;
                    String str2 = editorActivity.selectedFolderPath;
                    if (str == null) {
                        l0_2.o(editorActivity, R.string.error_nothing_to_paste, editorActivity, 0);
                    } else {
                        EditorFile editorFile = new EditorFile(str, editorActivity);
                        if (!editorFile.exists2()) {
                            Toast.makeText(editorActivity, editorActivity.getString(R.string.file_not_found) + ". " + editorActivity.getString(R.string.try_creating_the_file_first), 1).show();
                        } else {
                            // Existing items are never overwritten: if the target already holds an
                            // item with the same name, paste stops there.
                            EditorFile fromPath = EditorFile.fromPath(editorActivity, str2, editorFile.getName());
                            if (fromPath != null) {
                                l0_2.o(editorActivity, R.string.file_already_exists, editorActivity, 0);
                            } else {
                                EditorFile editorFile2 = new EditorFile(str2, editorActivity);
                                try {
                                    if (editorFile.isFile2()) {
                                        FileUtils.copyFileInto(editorFile, editorFile2);
                                    } else {
                                        FileUtils.copyDirectory(editorFile, editorFile2);
                                    }
                                } catch (Exception e) {
                                    // On failure, the explorer refresh and the "pasted" toast are
                                    // skipped; the dialog is still dismissed after the switch.
                                    e.printStackTrace();
                                    Toast.makeText(editorActivity, editorActivity.getString(R.string.file_not_found), 0).show();
                                    break;
                                }
                                // The explorer is refreshed only when the copied item can be found
                                // in the target.
                                fromPath = editorFile2.findFile(editorFile.getName());
                                if (fromPath != null) {
                                    editorActivity.refreshExplorerNode(fromPath, str2);
                                }
                                Toast.makeText(editorActivity, R.string.pasted, 0).show();
                            }
                        }
                    }
                    break;
                case 6:
                    String path3 = explorerTreeNode.getPath();
                    editorActivity.showRenameDialog(path3);
                    break;
                case 7:
                    String path4 = explorerTreeNode.getPath();
                    editorActivity.shareFile(path4);
                    break;
                case 8:
                    String str3;
                    // Compress works on the long-pressed node. At the
                    // root, the relative and parent paths are empty strings.
                    if (selectedNode.isRoot()) {
                        str3 = "";
                    } else {
                        str3 = selectedNode.getParent().getFullRelativePath();
                    }
                    String namePart = selectedNode.isRoot() ? "" : AppUtils.getPrefixPart(str3);
                    String s = new StringBuilder(selectedNode.isRoot() ? "" : new EditorFile(namePart, editorActivity).getName()).append(File.separator).append(AppUtils.getSuffixPart(str3)).toString();
                    String path5 = selectedNode.getPath();
                    String parentPath = !selectedNode.isRoot() ? selectedNode.getParent().getPath() : "";
                    editorActivity.compressFolder(path5, parentPath, s);
                    break;
                case 9:
                    EditorFile fromFileBase = EditorFile.fromFileBase(selectedNode.getProperties());
                    // The parent path is passed as null when the selected node is the root.
                    editorActivity.showProjectInfo(fromFileBase, selectedNode.isRoot() ? null : selectedNode.getParent().getPath(), false);
                    break;
                case 10:
                    // Reopens the activity's previously opened project path.
                    editorActivity.openProject(editorActivity.previouslyOpenedProjectPath);
                    Toast.makeText(editorActivity, editorActivity.getString(R.string.file_restored), 0).show();
                    break;
                default:
                    break;
            }
        }
        // Every click dismisses the dialog, whether or not an action ran.
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_explorer_longpress, viewGroup, false);
    }

    @Override
    public final void onDetach() {
        // Cleared on detach so the dialog no longer refers to the activity.
        if (this.callback != null) {
            this.callback = null;
        }
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setState(3);
        }
        EditorFile editorFile = new EditorFile(this.path, getContext());
        // Write access gates every row that changes files. Copy, Extract and Refresh are never
        // disabled.
        boolean canWrite = editorFile.canWrite2();
        setViewVisible(view.findViewById(R.id.top_grabber), !canWrite);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl_new_file);
        constraintLayout.setOnClickListener(this);
        constraintLayout.setTag(FileAction.NEW_FILE);
        setRowEnabled(constraintLayout, canWrite);
        ConstraintLayout constraintLayout2 = (ConstraintLayout) view.findViewById(R.id.cl_new_folder);
        constraintLayout2.setOnClickListener(this);
        constraintLayout2.setTag(FileAction.NEW_FOLDER);
        setRowEnabled(constraintLayout2, canWrite);
        ConstraintLayout constraintLayout3 = (ConstraintLayout) view.findViewById(R.id.cl_import_file);
        constraintLayout3.setOnClickListener(this);
        constraintLayout3.setTag(FileAction.IMPORT);
        setRowEnabled(constraintLayout3, canWrite);
        ConstraintLayout constraintLayout4 = (ConstraintLayout) view.findViewById(R.id.cl_copy);
        constraintLayout4.setOnClickListener(this);
        constraintLayout4.setTag(FileAction.COPY);
        ConstraintLayout constraintLayout5 = (ConstraintLayout) view.findViewById(R.id.cl_paste);
        constraintLayout5.setOnClickListener(this);
        constraintLayout5.setTag(FileAction.PASTE);
        // Paste needs both the flag passed at construction and a writable target.
        setRowEnabled(constraintLayout5, this.pasteAllowed && canWrite);
        ConstraintLayout constraintLayout6 = (ConstraintLayout) view.findViewById(R.id.cl_compress);
        constraintLayout6.setOnClickListener(this);
        constraintLayout6.setTag(FileAction.COMPRESS_FOLDER);
        setRowEnabled(constraintLayout6, canWrite);
        // Compress is shown only for directories, Share only for non-directories, Extract only for
        // zip files, and Refresh only at the root.
        setViewVisible(constraintLayout6, editorFile.isDirectory2());
        ConstraintLayout constraintLayout7 = (ConstraintLayout) view.findViewById(R.id.cl_rename);
        constraintLayout7.setTag(FileAction.RENAME);
        constraintLayout7.setOnClickListener(this);
        setRowEnabled(constraintLayout7, canWrite);
        ConstraintLayout constraintLayout8 = (ConstraintLayout) view.findViewById(R.id.cl_share);
        constraintLayout8.setTag(FileAction.SHARE);
        constraintLayout8.setOnClickListener(this);
        setRowEnabled(constraintLayout8, canWrite);
        setViewVisible(constraintLayout8, !editorFile.isDirectory2());
        ConstraintLayout constraintLayout9 = (ConstraintLayout) view.findViewById(R.id.cl_extract_file);
        constraintLayout9.setTag(FileAction.EXTRACT_FILE);
        constraintLayout9.setOnClickListener(this);
        setViewVisible(constraintLayout9, editorFile.isFile2() && FileUtils.isZipFile(editorFile));
        ConstraintLayout constraintLayout10 = (ConstraintLayout) view.findViewById(R.id.cl_refresh);
        constraintLayout10.setTag(FileAction.REFRESH);
        constraintLayout10.setOnClickListener(this);
        setViewVisible(constraintLayout10, this.atRoot);
        ConstraintLayout constraintLayout11 = (ConstraintLayout) view.findViewById(R.id.cl_delete);
        constraintLayout11.setOnClickListener(this);
        constraintLayout11.setTag(FileAction.DELETE);
        setRowEnabled(constraintLayout11, canWrite);
        ((ImageView) view.findViewById(R.id.iv_editor_dialog_icon)).setImageResource(editorFile.isFile2() ? AppUtils.extensionToIconResId(editorFile.getName(), true, true) : AppUtils.getFolderIconResId(editorFile.getName()));
        ((TextView) view.findViewById(R.id.tv_editor_dialog_title)).setText(editorFile.getName());
    }
}
