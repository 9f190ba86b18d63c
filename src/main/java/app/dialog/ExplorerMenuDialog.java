/*
 * Bottom-sheet menu of file actions for one explorer tree node. onViewCreated tags each row with a
 * FileAction, enables rows by the file's write access, and shows or hides them by file type and
 * root position. onClick reads the tag back, hands the action to the EditorActivity held in
 * callback, then dismisses. Copy and Paste work together through the activity: Copy stores a path
 * in explorerSelectedPath, and Paste reads it back with selectedFolderPath as the target. Clicks
 * do nothing but dismiss until callback is set, and onDetach clears it.
 */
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

public final class ExplorerMenuDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    /**
     * Host that performs every action; when it is null, onClick only dismisses the sheet.
     */
    public EditorActivity callback;
    public final ExplorerTreeNode node;
    /**
     * onViewCreated reads write access, file type and name from this path, not from node.
     */
    public final String path;
    public final boolean pasteAllowed;
    /**
     * Decides whether the Refresh row is shown.
     */
    public final boolean atRoot;

    /**
     * The path and root flag are captured once, at construction. pasteAllowed decides whether Paste
     * can ever be enabled.
     */
    public ExplorerMenuDialog(ExplorerTreeNode explorerTreeNode, boolean pasteAllowed) {
        this.node = explorerTreeNode;
        this.path = explorerTreeNode.getPath();
        this.pasteAllowed = pasteAllowed;
        this.atRoot = explorerTreeNode.isRoot();
    }

    /**
     * Disabled rows are dimmed to 40% opacity and, because they are disabled, do not pass clicks
     * on to onClick.
     */
    public static void setRowEnabled(ConstraintLayout constraintLayout, boolean enabled) {
        constraintLayout.setAlpha(enabled ? 1.0f : 0.4f);
        constraintLayout.setEnabled(enabled);
    }

    public static void setViewVisible(View view, boolean visible) {
        // Hidden rows are GONE, so they take up no space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onClick(View view) {
        // Rows are ConstraintLayouts tagged in onViewCreated, and the tag names the chosen action.
        FileAction fileAction = (FileAction) ((ConstraintLayout) view).getTag();
        EditorActivity editorActivity = this.callback;
        if (editorActivity != null) {
            ExplorerTreeNode selectedNode = this.node;
            // Branches on FileAction declaration order, from 0 for NEW_FILE through 10 for
            // REFRESH. For example, DELETE is 3 and PASTE is 5, so inserting or reordering enum
            // constants sends clicks to different cases.
            switch (fileAction.ordinal()) {
                case 0:
                    // Opens the name dialog with mode 1; the new-folder row below uses mode 2.
                    editorActivity.showFileNameDialog(1);
                    break;
                case 1:
                    editorActivity.showFileNameDialog(2);
                    break;
                case 2:
                    // Without storage permission the picker is not opened; a request with code 1
                    // is made instead.
                    if (!AppUtils.hasStoragePermission(editorActivity)) {
                        editorActivity.requestStoragePermission(1);
                        break;
                    } else {
                        editorActivity.openFilePicker();
                        break;
                    }
                case 3:
                    // Deletion is not done here. It runs only if the user confirms, through the
                    // DialogClickListener given the node, while Cancel just dismisses.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(editorActivity);
                    Drawable drawable = editorActivity.getResources().getDrawable(R.drawable.ic_round_delete_24);
                    alertDialogBuilder.setIcon(drawable);
                    alertDialogBuilder.setTitle(editorActivity.getResources().getString(R.string.delete));
                    alertDialogBuilder.setMessage(editorActivity.getResources().getString(R.string.file_will_be_permanently_deleted));
                    alertDialogBuilder.setPositiveButton(editorActivity.getResources().getString(R.string.delete_text), new DialogClickListener(2, editorActivity, selectedNode));
                    alertDialogBuilder.setNegativeButton(editorActivity.getResources().getString(R.string.cancel), new DismissDialogListener(2));
                    alertDialogBuilder.show();
                    break;
                case 4:
                    // Only records the source path; nothing is copied until Paste reads
                    // explorerSelectedPath.
                    editorActivity.explorerSelectedPath = selectedNode.getPath();
                    AppUtils.logButtonPress(editorActivity.analytics, "editor_copy file");
                    l0_2.o(editorActivity, R.string.paste_here, editorActivity, 0);
                    break;
                case 5:
                    String copiedPath = editorActivity.explorerSelectedPath;
                    // The target is the activity's selected folder, not this dialog's node.
                    String targetPath = editorActivity.selectedFolderPath;
                    // Null means Copy was never used, so there is nothing to paste.
                    if (copiedPath == null) {
                        l0_2.o(editorActivity, R.string.error_nothing_to_paste, editorActivity, 0);
                    } else {
                        EditorFile editorFile = new EditorFile(copiedPath, editorActivity);
                        if (!editorFile.exists2()) {
                            Toast.makeText(editorActivity, editorActivity.getString(R.string.file_not_found) + ". " + editorActivity.getString(R.string.try_creating_the_file_first), Toast.LENGTH_LONG).show();
                        } else {
                            // A non-null result means the target already holds an entry with the
                            // same name, so nothing is copied. For example, pasting x.txt into a
                            // folder that already has x.txt stops here.
                            EditorFile fromPath = EditorFile.fromPath(editorActivity, targetPath, editorFile.getName());
                            if (fromPath != null) {
                                l0_2.o(editorActivity, R.string.file_already_exists, editorActivity, 0);
                            } else {
                                EditorFile targetFolder = new EditorFile(targetPath, editorActivity);
                                try {
                                    // Files are copied into the folder, and anything else is
                                    // copied as a directory tree.
                                    if (editorFile.isFile2()) {
                                        FileUtils.copyFileInto(editorFile, targetFolder);
                                    } else {
                                        FileUtils.copyDirectory(editorFile, targetFolder);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(editorActivity, editorActivity.getString(R.string.file_not_found), Toast.LENGTH_SHORT).show();
                                    break;
                                }
                                // Looks up the new entry so the explorer can refresh it; the
                                // Pasted toast shows even if the lookup finds nothing.
                                fromPath = targetFolder.findFile(editorFile.getName());
                                if (fromPath != null) {
                                    editorActivity.refreshExplorerNode(fromPath, targetPath);
                                }
                                Toast.makeText(editorActivity, R.string.pasted, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                case 6:
                    editorActivity.showRenameDialog(selectedNode.getPath());
                    break;
                case 7:
                    editorActivity.shareFile(selectedNode.getPath());
                    break;
                case 8:
                    String parentRelativePath;
                    // Compress works on the long-pressed node. At the
                    // root, the relative and parent paths are empty strings.
                    if (selectedNode.isRoot()) {
                        parentRelativePath = "";
                    } else {
                        parentRelativePath = selectedNode.getParent().getFullRelativePath();
                    }
                    String namePart = selectedNode.isRoot() ? "" : AppUtils.getPrefixPart(parentRelativePath);
                    // This is the label passed to compressFolder. It is built from the name of the
                    // EditorFile at the prefix part of the parent's relative path, then a
                    // separator, then the suffix part.
                    String s = new StringBuilder(selectedNode.isRoot() ? "" : new EditorFile(namePart, editorActivity).getName()).append(File.separator).append(AppUtils.getSuffixPart(parentRelativePath)).toString();
                    String parentPath = !selectedNode.isRoot() ? selectedNode.getParent().getPath() : "";
                    editorActivity.compressFolder(selectedNode.getPath(), parentPath, s);
                    break;
                case 9:
                    EditorFile fromFileBase = EditorFile.fromFileBase(selectedNode.getProperties());
                    // The info dialog gets the parent path, or null at the root, with false as its
                    // last flag.
                    editorActivity.showProjectInfo(fromFileBase, selectedNode.isRoot() ? null : selectedNode.getParent().getPath(), false);
                    break;
                case 10:
                    // Reopens the project opened last, then confirms with a toast.
                    editorActivity.openProject(editorActivity.previouslyOpenedProjectPath);
                    Toast.makeText(editorActivity, editorActivity.getString(R.string.file_restored), Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
        // Runs after every branch, including when callback is null or a paste failed.
        dismiss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_explorer_longpress, viewGroup, false);
    }

    @Override
    public final void onDetach() {
        // Drops the activity reference so the detached fragment cannot call into it.
        if (this.callback != null) {
            this.callback = null;
        }
        super.onDetach();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        Dialog dialog = getDialog();
        // Opens the sheet fully expanded (state 3) instead of at its peek height.
        if (dialog instanceof BottomSheetDialog) {
            ((BottomSheetDialog) dialog).getBehavior().setState(3);
        }
        // Built from the path captured at construction; its write access, type and name drive
        // every row below.
        EditorFile editorFile = new EditorFile(this.path, getContext());
        boolean canWrite = editorFile.canWrite2();
        // The grabber is shown only when the file is not writable.
        setViewVisible(view.findViewById(R.id.top_grabber), !canWrite);
        ConstraintLayout newFileRow = view.findViewById(R.id.cl_new_file);
        newFileRow.setOnClickListener(this);
        newFileRow.setTag(FileAction.NEW_FILE);
        setRowEnabled(newFileRow, canWrite);
        ConstraintLayout newFolderRow = view.findViewById(R.id.cl_new_folder);
        newFolderRow.setOnClickListener(this);
        newFolderRow.setTag(FileAction.NEW_FOLDER);
        setRowEnabled(newFolderRow, canWrite);
        ConstraintLayout importRow = view.findViewById(R.id.cl_import_file);
        importRow.setOnClickListener(this);
        importRow.setTag(FileAction.IMPORT);
        setRowEnabled(importRow, canWrite);
        // Copy is never disabled, so a read-only entry can still be copied.
        ConstraintLayout copyRow = view.findViewById(R.id.cl_copy);
        copyRow.setOnClickListener(this);
        copyRow.setTag(FileAction.COPY);
        ConstraintLayout pasteRow = view.findViewById(R.id.cl_paste);
        pasteRow.setOnClickListener(this);
        pasteRow.setTag(FileAction.PASTE);
        // Paste needs both the constructor flag and write access to this path.
        setRowEnabled(pasteRow, this.pasteAllowed && canWrite);
        ConstraintLayout compressRow = view.findViewById(R.id.cl_compress);
        compressRow.setOnClickListener(this);
        compressRow.setTag(FileAction.COMPRESS_FOLDER);
        setRowEnabled(compressRow, canWrite);
        // Compress is shown only for directories, and Share below only for non-directories, so at
        // most one of the two appears.
        setViewVisible(compressRow, editorFile.isDirectory2());
        ConstraintLayout renameRow = view.findViewById(R.id.cl_rename);
        renameRow.setTag(FileAction.RENAME);
        renameRow.setOnClickListener(this);
        setRowEnabled(renameRow, canWrite);
        ConstraintLayout shareRow = view.findViewById(R.id.cl_share);
        shareRow.setTag(FileAction.SHARE);
        shareRow.setOnClickListener(this);
        setRowEnabled(shareRow, canWrite);
        setViewVisible(shareRow, !editorFile.isDirectory2());
        // Extract and Refresh are never disabled, only shown or hidden: Extract for zip files,
        // Refresh at the root.
        ConstraintLayout extractRow = view.findViewById(R.id.cl_extract_file);
        extractRow.setTag(FileAction.EXTRACT_FILE);
        extractRow.setOnClickListener(this);
        setViewVisible(extractRow, editorFile.isFile2() && FileUtils.isZipFile(editorFile));
        ConstraintLayout refreshRow = view.findViewById(R.id.cl_refresh);
        refreshRow.setTag(FileAction.REFRESH);
        refreshRow.setOnClickListener(this);
        setViewVisible(refreshRow, this.atRoot);
        ConstraintLayout deleteRow = view.findViewById(R.id.cl_delete);
        deleteRow.setOnClickListener(this);
        deleteRow.setTag(FileAction.DELETE);
        setRowEnabled(deleteRow, canWrite);
        ((ImageView) view.findViewById(R.id.iv_editor_dialog_icon)).setImageResource(editorFile.isFile2() ? AppUtils.extensionToIconResId(editorFile.getName(), true, true) : AppUtils.getFolderIconResId(editorFile.getName()));
        ((TextView) view.findViewById(R.id.tv_editor_dialog_title)).setText(editorFile.getName());
    }
}
