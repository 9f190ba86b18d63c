/*
 * Dispatches long presses for several views through one View.OnLongClickListener, choosing the
 * target's type and the action by mode; the returned boolean tells Android whether the press was
 * consumed. File and recent-folder rows offer a folder as the dialog's result and record it as a
 * recent folder. Code suggestion rows open a color picker or show the suggestion's description.
 * Other modes copy a URL or a file path, or start dragging a toolbar row. Row modes skip the
 * action when the adapter position is -1 or the adapter's listener is missing.
 */
package app.filebrowser.ui;

import app.callbacks.EditorFileListCallback;
import app.editor.EditorFragment;
import app.editor2.EditorFile;
import app.editor5.FileBrowserHost;
import app.explorer.NodeViewHolder;
import app.filemanager.ui.FileManagerDialog;
import app.filemanager.ui.TutorialDismissListener;
import app.misc.ActionHandler;
import app.suggestion.CodeSuggestionAdapter;
import app.suggestionlist.SuggestionAdapter;
import app.suggestionlist.SuggestionViewHolder;

import stores.StoreHolder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.BrowserActivity;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.file_manager.model.RecentFolderItem;
import com.gartera.trebedit.ide.code_editor.core.CodeEditor;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.model.RecentFilesItem;
import com.gartera.trebedit.ui.custom_views.TrebSnackBar;

import common.CallbackAdapter;

import java.io.File;
import java.util.ArrayList;

public final class LongClickHandler implements View.OnLongClickListener {

    // Selects which kind of object target is and what a long click does.
    public final int mode;
    public final Object target;

    public LongClickHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.mode) {
            case 0: {
                FileViewHolder holder = (FileViewHolder) this.target;
                int position = holder.getAdapterPosition();
                FileManagerAdapter adapter = holder.adapter;
                // This reads adapter.tag, while the matching click handler reads adapter.host.
                TutorialDismissListener listener = (TutorialDismissListener) adapter.tag;
                if (listener != null) {
                    if (position != -1) {
                        String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
                        FileManagerDialog dialog = listener.owner;
                        dialog.getClass();
                        // A long press selects folders: a regular file continues only in filter
                        // mode 3, and filter mode 2 rejects the press. For example, a file in
                        // filter mode 1 returns false, while a folder in filter mode 1 is offered
                        // to the callbacks.
                        if (!new File(filePath).isFile() || dialog.filterMode == 3) {
                            if (dialog.filterMode == 2) {
                                return false;
                            }

                            if (dialog.hasCallbacks()) {
                                // Only an accepted path is recorded as a recent folder and closes
                                // the dialog; a refused path still consumes the press.
                                if (dialog.callbacks.onPathSelected(filePath, "")) {
                                    dialog.addRecentFolder(new RecentFolderItem(filePath, ""));
                                    dialog.dismiss();
                                }
                                return true;
                            } else {
                                // Without callbacks, the press just closes the dialog and counts
                                // as handled.
                                dialog.dismiss();
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
            case 1: {
                FileManagerViewHolder holder = (FileManagerViewHolder) this.target;
                int position = holder.getAdapterPosition();
                FileManagerAdapter adapter = holder.adapter;
                TutorialDismissListener listener = (TutorialDismissListener) adapter.tag;
                if (listener != null) {
                    if (position != -1) {
                        String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
                        FileManagerDialog dialog = listener.owner;
                        EditorFile editorFile = new EditorFile(filePath, dialog.getContext());
                        // The same folder rule as mode 0, checked through EditorFile instead of
                        // java.io.File.
                        if (!editorFile.isFile() || dialog.filterMode == 3) {
                            if (dialog.filterMode == 2) {
                                return false;
                            }

                            if (dialog.hasCallbacks()) {
                                // The relative path is built once and used both for the callback
                                // and for the recent-folder entry.
                                String relativePath = dialog.buildRelativePath(dialog.safRelativePath, editorFile);
                                if (dialog.callbacks.onPathSelected(filePath, relativePath)) {
                                    dialog.addRecentFolder(new RecentFolderItem(filePath, relativePath));
                                    dialog.dismiss();
                                }
                                return true;
                            }

                            dialog.dismiss();
                            return true;
                        }
                    }
                }
                return false;
            }
            case 2: {
                RecentFolderViewHolder holder = (RecentFolderViewHolder) this.target;
                int position = holder.getAdapterPosition();
                RecentFilesAdapter adapter = holder.adapter;
                TutorialDismissListener webBridge = (TutorialDismissListener) adapter.host;

                if (webBridge != null && position != -1) {
                    String filePath = ((RecentFilesItem) adapter.visibleItems.get(position)).getFilePath();
                    FileManagerDialog fileManagerDialog = (FileManagerDialog) webBridge.owner;
                    int filterMode = fileManagerDialog.filterMode;
                    // Only filter modes 1 and 3 act here, yet the press is reported as consumed in
                    // every case.
                    if (filterMode == 1 || filterMode == 3) {
                        String relativePath = "";
                        if (filePath != null && !filePath.isEmpty()) {
                            // A non-empty path gets the fixed marker appended as its relative
                            // path, so "X" becomes "X__#TE#__"; a null or empty path keeps an
                            // empty relative path.
                            relativePath = filePath.concat("__#TE#__");
                        }
                        if (fileManagerDialog.callbacks.onPathSelected(filePath, relativePath)) {
                            fileManagerDialog.addRecentFolder(new RecentFolderItem(filePath, relativePath));
                            fileManagerDialog.dismiss();
                        }
                    }
                }
                return true;
            }
            case 3: {
                SuggestionViewHolder holder = (SuggestionViewHolder) this.target;
                int position = holder.getAdapterPosition();
                SuggestionAdapter adapter = holder.adapter;

                if (adapter.clickListener != null && position != -1) {
                    ArrayList items = adapter.items;
                    // Color suggestions open the editor fragment's color picker with the parsed
                    // value; every other type shows its description in a snackbar.
                    if (((CodeSuggestionModel) items.get(position)).getSuggestionType() == CodeSuggestionModel.SuggestionType.COLOR) {
                        CallbackAdapter handler = adapter.clickListener;
                        String color = ((CodeSuggestionModel) items.get(position)).getExtraData();
                        String prefix = adapter.prefix;
                        CodeSuggestionAdapter suggestionAdapter = (CodeSuggestionAdapter) handler.host;
                        StoreHolder colorPickerHost = suggestionAdapter.callback;
                        CodeEditor codeEditor = suggestionAdapter.codeEditor;

                        if (colorPickerHost != null) {
                            // Color.parseColor throws IllegalArgumentException on a value it
                            // cannot parse; catching it here lets the prefix removal below still
                            // run.
                            try {
                                ((EditorFragment) colorPickerHost.target).showColorPicker(Boolean.TRUE, Color.parseColor(color));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                int selectionStart = codeEditor.getSelectionStart();
                                // Deletes the typed prefix before the caret; for example, a caret
                                // at 10 and a prefix "#ff" of length 3 clears characters 7 to 10.
                                int start = selectionStart - prefix.length();
                                codeEditor.getText().replace(start, selectionStart, "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        String description = ((CodeSuggestionModel) items.get(position)).getDescription();
                        try {
                            // Two markers in the description are turned into a tab and a pipe
                            // before the text is shown.
                            if (description.indexOf("*+") != -1) {
                                description = description.replace("*+", "\t");
                            }
                            if (description.indexOf("*#") != -1) {
                                description = description.replace("*#", "|");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        TrebSnackBar snackBar = adapter.snackBar.setText(description);
                        Context context = adapter.context;
                        // The snackbar's title and button text are string resources read from the
                        // adapter's context.
                        snackBar.setTitle(context.getString(2131886168)).setButtonText(context.getString(2131886220)).show();
                    }
                } else {
                    return false;
                }

                return true;
            }
            // Returns false, so the long press is not consumed.
            case 4:
                ((NodeViewHolder) this.target).getAdapterPosition();
                return false;
            case 5: {
                BrowserActivity activity = (BrowserActivity) this.target;
                activity.getClass();
                // The long-pressed view must be a TextView, and its text is copied as a plain-text
                // clip labelled url.
                TextView textView = (TextView) view;
                try {
                    if (!textView.getText().toString().isEmpty()) {
                        String url = textView.getText().toString();
                        try {
                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                            ClipData clip = ClipData.newPlainText("url", url);
                            // getSystemService can return null, so the clip is set only when a
                            // manager exists; the toast is shown in either case.
                            if (clipboard != null) {
                                clipboard.setPrimaryClip(clip);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(activity, activity.getString(2131886159), 0).show();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty text returns false, which leaves the long press unconsumed.
                return false;
            }
            case 6: {
                recent.ToolbarItemViewHolder holder = (recent.ToolbarItemViewHolder) this.target;
                holder.getAdapterPosition();
                com.gartera.trebedit.EditorSettingsActivity activity = (com.gartera.trebedit.EditorSettingsActivity) holder.adapter.context;
                // Dragging starts only when the settings activity has a layout manager, but the
                // press is consumed either way.
                if (activity.itemLayoutManager != null) activity.itemLayoutManager.startDrag(holder);
                return true;
            }
            default: {
                recent.DetailViewHolder holder = (recent.DetailViewHolder) this.target;
                int position = holder.getAdapterPosition();
                FileBrowserHost host = holder.owner;
                EditorFileListCallback callback = (EditorFileListCallback) host.callback;

                if (callback != null && position != -1) {
                    ArrayList items = (ArrayList) host.items;
                    String filePath = ((RecentFilesItem) items.get(position)).getFilePath();
                    ((RecentFilesItem) items.get(position)).getFullRelativePath();
                    EditorActivity activity = callback.activity;
                    // The boolean result of copyFilePath chooses between two string ids for the
                    // message.
                    int messageId = activity.copyFilePath(filePath) ? 2131886192 : 2131886161;
                    l0_2.o(activity, messageId, activity, 0);
                } else {
                    return false;
                }
                return true;
            }
        }
    }
}
