/*
 * Dispatches clicks for many unrelated views through one View.OnClickListener: the constructor
 * pairs a target object with an integer mode, and onClick casts target to the type that mode
 * expects and runs that mode's action. Row modes read the holder's adapter position, skip the
 * click when it is -1 or the adapter has no host, and then look the item up in the adapter's list.
 * File-picker rows either open a folder, hand a chosen path to the dialog's callbacks, or dismiss
 * the dialog. Other modes finish a screen, dismiss a popup or dialog, toggle a switch, insert a
 * code suggestion, remove an unsaved-tab row, or open a project. A target that does not match its
 * mode fails with ClassCastException at the cast.
 */
package app.filebrowser.ui;

import app.callbacks.EditorOpenHandler;
import app.editor.PrivacyPolicyFragment;
import app.editor.EmbeddedPageFragment;
import app.editor.SecondaryPageFragment;
import app.editor.TermsFragment;
import app.editor2.EditorFile;
import app.editor5.ResultFlag;
import app.editor5.PickerDialogFragment;
import app.editor5.UnsavedTabItem;
import app.editor5.ResultItemViewHolder;
import app.editor5.TypedDelegate;
import app.editor6.SearchMenuHandler;
import app.filemanager.ui.FileManagerDialog;
import app.filemanager.ui.TutorialDismissListener;
import app.misc.ActionHandler;
import app.suggestion.CodeSuggestionAdapter;
import app.suggestion.SuggestionType;
import app.suggestionlist.SuggestionAdapter;
import app.suggestionlist.SuggestionViewHolder;

import helpers.ActivityHelper;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorFragment;
import com.gartera.trebedit.device_emulator.ui.DeviceEmulatorSettingsBottomSheet;
import com.gartera.trebedit.file_manager.model.FileManagerData;
import com.gartera.trebedit.ide.code_suggestion.model.CodeSuggestionModel;
import com.gartera.trebedit.model.RecentFilesItem;
import com.gartera.trebedit.ui.custom_views.SettingsCheckableTextView;
import com.gartera.trebedit.ui.custom_views.UnderlineTextView;

import common.CallbackAdapter;
import android.app.Dialog;
import prefs.PreferenceUtils;

import java.io.File;
import java.util.List;

/**
 * The class holds no state beyond its two final fields, so one instance serves every click on the
 * view it is attached to.
 */
public final class ClickHandler implements View.OnClickListener {

    // Selects which kind of object target is and what a click does.
    public final int mode;

    /**
     * The object the mode expects, such as a view holder, fragment, popup, dialog, switch or
     * custom view; it is cast again on each click.
     */
    public final Object target;

    /**
     * Callers must pass a mode that matches target's runtime type; for example, FileViewHolder
     * passes itself with mode 0.
     */
    public ClickHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its action, and the default case handles every mode
        // outside 0 to 14, including negative values.
        switch (this.mode) {
            case 0: {
                FileViewHolder holder = (FileViewHolder) this.target;
                // getAdapterPosition returns -1 while the row is being removed or rebound, which
                // is why the position is checked before the list is indexed.
                int position = holder.getAdapterPosition();
                FileManagerAdapter adapter = holder.adapter;
                TutorialDismissListener listener = (TutorialDismissListener) adapter.host;
                if (listener != null && position != -1) {
                    // visibleItems is the filtered list that ListFilter.publishResults installs,
                    // so the position maps to the row the user actually sees rather than to the
                    // full items list.
                    String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
                    FileManagerDialog dialog = listener.owner;
                    dialog.getClass();
                    File file = new File(filePath);
                    // A path that no longer exists ends the click with no message, and the dialog
                    // stays open.
                    if (file.exists()) {
                        if (file.isDirectory()) {
                            // A folder is opened inside the same dialog instead of being returned
                            // as a result.
                            dialog.navigateTo(filePath);
                        } else if (dialog.hasCallbacks()) {
                            // The callback's boolean decides whether the dialog closes; here the
                            // second argument is empty, unlike mode 1, which builds it from
                            // safRelativePath.
                            if (dialog.callbacks.onPathSelected(filePath, "")) {
                                dialog.dismiss();
                            }
                        } else {
                            // Without callbacks, a file click only closes the dialog.
                            dialog.dismiss();
                        }
                    }
                }
                return;
            }
            case 1: {
                FileManagerViewHolder holder = (FileManagerViewHolder) this.target;
                int position = holder.getAdapterPosition();
                FileManagerAdapter adapter = holder.adapter;
                TutorialDismissListener listener = (TutorialDismissListener) adapter.host;
                if (listener != null && position != -1) {
                    String filePath = ((FileManagerData) adapter.visibleItems.get(position)).getFilePath();
                    FileManagerDialog dialog = listener.owner;
                    dialog.getClass();
                    // An empty path resets the SAF view instead of being treated as a file.
                    if (filePath.isEmpty()) {
                        dialog.resetSafView();
                    } else {
                        // The existence and folder checks go through EditorFile with the dialog's
                        // context, not through java.io.File.
                        EditorFile editorFile = new EditorFile(filePath, dialog.getContext());
                        if (editorFile.exists2()) {
                            if (editorFile.isDirectory()) {
                                // safRelativePath is the ordered trail of opened folders, and
                                // indexOf tells whether the clicked folder is already on it.
                                int index = dialog.safRelativePath.indexOf(filePath);
                                if (index == -1) {
                                    List paths = dialog.safRelativePath;
                                    // A new folder is shown with the last trail entry as its
                                    // parent, then appended, given a breadcrumb view and selected;
                                    // for example, trail [A, B] and a click on C shows C under B
                                    // and makes the trail [A, B, C].
                                    dialog.showSafPath(filePath, (String) paths.get(paths.size() - 1));
                                    dialog.safRelativePath.add(filePath);
                                    dialog.safBreadcrumbs.addView(dialog.buildSafFolderView(filePath));
                                    dialog.selectSafBreadcrumb(filePath);
                                    // The whole trail is serialized with Gson and written under
                                    // this key, replacing the previous value after every change.
                                    String json = new Gson().toJson((List) dialog.safRelativePath);
                                    PreferenceUtils.putString(dialog.prefs, "FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", json);
                                } else {
                                    String parentPath;
                                    // A folder already on the trail takes the entry before it as
                                    // its parent, and the first entry gets an empty parent; for
                                    // example, trail [A, B, C] and a click on B gives index 1 and
                                    // parent A.
                                    if (index == 0) {
                                        parentPath = "";
                                    } else {
                                        parentPath = (String) dialog.safRelativePath.get(index - 1);
                                    }
                                    // The view is redrawn only when selectSafBreadcrumb returns
                                    // true, and the trail itself is left unchanged here.
                                    if (dialog.selectSafBreadcrumb(filePath)) {
                                        dialog.showSafPath(filePath, parentPath);
                                    }
                                }
                            } else if (dialog.hasCallbacks()) {
                                // Unlike mode 0, the callback receives a relative path built from
                                // the trail and the file.
                                if (dialog.callbacks.onPathSelected(filePath, dialog.buildRelativePath(dialog.safRelativePath, editorFile))) {
                                    dialog.dismiss();
                                }
                            } else {
                                dialog.dismiss();
                            }
                        }
                    }
                }
                return;
            }
            case 2: {
                RecentFolderViewHolder holder = (RecentFolderViewHolder) this.target;
                int position = holder.getAdapterPosition();
                RecentFilesAdapter adapter = holder.adapter;
                TutorialDismissListener webBridge = (TutorialDismissListener) adapter.host;
                if (webBridge != null && position != -1) {
                    String filePath = ((RecentFilesItem) adapter.visibleItems.get(position)).getFilePath();
                    FileManagerDialog fileManagerDialog = (FileManagerDialog) webBridge.owner;
                    String json;
                    SharedPreferences preferences;
                    String key;
                    // A saved folder that can no longer be reached shows a toast and is dropped
                    // from the stored folder list.
                    if (!new EditorFile(filePath, fileManagerDialog.getContext()).exists2()) {
                        Toast.makeText(fileManagerDialog.getContext(), fileManagerDialog.getString(2131886747), 0).show();
                        List safFolders = fileManagerDialog.loadSafFolders();
                        // If the path was not in the stored list, the method returns before any
                        // preference is written.
                        if (!safFolders.remove(filePath)) {
                            return;
                        }
                        json = new Gson().toJson((List) safFolders);
                        preferences = fileManagerDialog.prefs;
                        key = "FILE_MANAGER_SAF_FOLDERS_JSON";
                    } else {
                        // A reachable folder is shown with an empty parent, appended to the trail,
                        // and given a selected breadcrumb.
                        fileManagerDialog.showSafPath(filePath, "");
                        fileManagerDialog.safRelativePath.add(filePath);
                        fileManagerDialog.safBreadcrumbs.addView(fileManagerDialog.buildSafFolderView(filePath));
                        fileManagerDialog.selectSafBreadcrumb(filePath);
                        json = new Gson().toJson((List) fileManagerDialog.safRelativePath);
                        preferences = fileManagerDialog.prefs;
                        key = "FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON";
                    }
                    // Both branches end in this single write; only the key and the JSON differ.
                    PreferenceUtils.putString(preferences, key, json);
                }
                return;
            }
            case 3: {
                Fragment fragment = (EmbeddedPageFragment) this.target;
                // An attached fragment closes its whole activity through ActivityHelper; a
                // detached one is instead handled by a transaction on its parent fragment manager.
                if (fragment.getActivity() != null) {
                    ActivityHelper.finishScreen(fragment.getActivity());
                } else {
                    FragmentManager fragmentManager = fragment.getParentFragmentManager();
                    fragmentManager.getClass();
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
                    transaction.l(fragment);
                    transaction.i();
                    // executePendingTransactions makes the manager's queued transactions run at
                    // once rather than on a later pass of the main thread.
                    fragment.getParentFragmentManager().executePendingTransactions();
                }
                return;
            }
            case 4:
                ActivityHelper.finishScreen(((PrivacyPolicyFragment) this.target).getActivity());
                return;
            case 5: {
                TermsFragment terms = (TermsFragment) this.target;
                // Unlike modes 4 and 6, the terms screen passes its launcher along, and
                // requireActivity throws IllegalStateException if the fragment is not attached.
                ActivityHelper.finishScreenWith(terms.requireActivity(), terms.launcher);
                return;
            }
            case 6:
                ActivityHelper.finishScreen(((SecondaryPageFragment) this.target).getActivity());
                return;
            case 7: {
                SuggestionViewHolder holder = (SuggestionViewHolder) this.target;
                int position = holder.getAdapterPosition();
                SuggestionAdapter adapter = holder.adapter;
                // The click is ignored when the adapter has no listener or the row is being
                // rebound.
                CallbackAdapter handler = adapter.clickListener;
                if (handler != null && position != -1) {
                    CodeSuggestionModel model = (CodeSuggestionModel) adapter.items.get(position);
                    SuggestionType kind = adapter.suggestionKind;
                    String prefix = adapter.prefix;
                    // The listener's host is the code suggestion adapter that owns the popup, and
                    // the steps run in this order: the model and current prefix go to
                    // insertSuggestion, the model and kind go to recordRecentSuggestion, and then
                    // the popup is hidden.
                    CodeSuggestionAdapter suggestionAdapter = (CodeSuggestionAdapter) handler.host;
                    suggestionAdapter.insertSuggestion(model, prefix);
                    suggestionAdapter.recordRecentSuggestion(model, kind);
                    suggestionAdapter.hidePopup();
                }
                return;
            }
            case 8:
                ((PopupWindow) this.target).dismiss();
                return;
            case 9:
                ((DeviceEmulatorSettingsBottomSheet) this.target).dismiss();
                return;
            // toggle flips the switch's checked state, so a tap on the row's other view acts like
            // a tap on the switch.
            case 10:
                ((SwitchCompat) this.target).toggle();
                return;
            // callOnClick runs the custom view's own registered click listener, so this view's tap
            // reuses that behaviour.
            case 11:
                ((SettingsCheckableTextView) this.target).callOnClick();
                return;
            case 12:
                UnderlineTextView.forwardClick((UnderlineTextView) this.target, view);
                return;
            case 13: {
                ResultItemViewHolder holder = (ResultItemViewHolder) this.target;
                ResultFlag host = holder.owner;
                try {
                    int position = holder.getAdapterPosition();
                    TypedDelegate delegate = (TypedDelegate) host.delegate;
                    // A row is removed only when the delegate accepts the removal. Once the list
                    // is empty, the picker is dismissed and the host activity is finished. Any
                    // exception is caught and printed, so this click cannot crash the app.
                    if (delegate != null && position != -1 && delegate.activateFile(((UnsavedTabItem) host.items.get(position)).getTabId())) {
                        // The item is removed from the list first and then announced with
                        // notifyItemRemoved, so RecyclerView's removal animation matches the data.
                        host.items.remove(position);
                        host.notifyItemRemoved(position);
                    }
                    // The empty check runs after every click, whether or not a row was removed.
                    if (host.items.isEmpty()) {
                        TypedDelegate emptyDelegate = (TypedDelegate) host.delegate;
                        if (emptyDelegate != null && position != -1) {
                            // The delegate's target is the picker holding this list; it is
                            // dismissed before the menu handler's activity is finished.
                            PickerDialogFragment picker = (PickerDialogFragment) emptyDelegate.target;
                            picker.dismiss();
                            SearchMenuHandler menuHandler = picker.getMenuHandler();
                            if (menuHandler != null) {
                                menuHandler.activity.finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 14:
                ((Dialog) this.target).dismiss();
                return;
            default: {
                // This case opens the chosen project in EditorActivity, closes the open-project
                // dialog, and shows the editor toolbar again unless it is collapsed.
                recent.FileManagerViewHolder holder = (recent.FileManagerViewHolder) this.target;
                int position = holder.getAdapterPosition();
                recent.FileManagerAdapter adapter = holder.adapter;
                EditorOpenHandler host = adapter.host;
                if (host != null && position != -1) {
                    // This adapter is indexed through items rather than through a visibleItems
                    // list.
                    String filePath = ((FileManagerData) adapter.items.get(position)).getFilePath();
                    EditorActivity activity = host.activity;
                    activity.openProject(filePath);
                    activity.dismissOpenProjectDialog();
                    if (!activity.isToolbarCollapsed) {
                        activity.showEditorToolbar();
                    }
                }
                return;
            }
        }
    }
}
