/*
 * Click handler shared by many controls of FileManagerDialog, where the mode fixed at construction
 * picks which action a click runs. The actions open and close the SAF, settings and recent-folder
 * panels, create a folder under the current path, launch the system document pickers, walk SAF
 * breadcrumbs, show the first tutorial step and toggle selection mode. Every case reads or changes
 * state held on the owning dialog, such as its prefs, layouts, adapters and safRelativePath list,
 * so the dialog's views must exist before any click arrives. Modes 1 and 4 both dismiss, and 8 and
 * 9 both hide the warning. Any mode outside 0 to 17 toggles selection mode.
 */
package app.filemanager.ui;

import app.filebrowser.ui.FileManagerAdapter;
import app.filebrowser.ui.RecentFilesAdapter;
import app.editor2.EditorFile;
import app.misc.ActionHandler;
import app.misc.FileUtils;
import app.showcase.ShowcaseBuilder;
import app.showcase.callback.ShowcaseEvents;
import app.dispatchers.AppUtils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;
import com.gartera.trebedit.file_manager.model.RecentFolderItem;
import com.gartera.trebedit.model.RecentFilesItem;


import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import prefs.PreferenceUtils;

public final class FileManagerClickListener implements View.OnClickListener {
    public final int mode;
    /**
     * Dialog whose views and preferences every case works on; it is also handed to each listener
     * this class creates.
     */
    public final FileManagerDialog owner;

    public FileManagerClickListener(FileManagerDialog dialog, int mode) {
        this.mode = mode;
        this.owner = dialog;
    }

    @Override
    public void onClick(View view) {
        int i;
        String currentPath;
        FileManagerDialog fileManagerDialog;
        switch (this.mode) {
            case 0:
                // Hides a marker view the first time the SAF panel opens. The stored click flag
                // defaults to the opposite of IS_FILE_MANAGER_SAF_FILES_ENABLED, which itself
                // defaults to AppUtils.isAndroidROrLater(). If neither key is stored and that call
                // returns true, the default is false, so the view is hidden and the flag is saved
                // as true, and later opens skip this. If SAF files are switched off and no flag is
                // stored, the default is true and the view is left alone.
                if (!this.owner.prefs.getBoolean("FILE_HAS_USER_CLICKED_ON_SAF_ICON", !this.owner.prefs.getBoolean("IS_FILE_MANAGER_SAF_FILES_ENABLED", AppUtils.isAndroidROrLater()))) {
                    this.owner.rootView.findViewById(2131362369).setVisibility(View.GONE);
                    this.owner.prefs.edit().putBoolean("FILE_HAS_USER_CLICKED_ON_SAF_ICON", true).apply();
                }

                // Set up the SAF views lazily on first open and restore the last browsed folders
                if (this.owner.recentFilesAdapter == null || this.owner.safAdapter == null) {
                    // Both adapters are recreated when either one is missing. The item listeners,
                    // the mode 2 search watcher and the saved-path restore run only in that pass,
                    // so later opens go straight to clearing the search and showing the panel.
                    this.owner.recentFilesAdapter = new RecentFilesAdapter(1, this.owner.getContext(), this.owner.isLightMode);
                    this.owner.safFoldersList.setLayoutManager(new LinearLayoutManager(this.owner.getContext(), 1, false));
                    this.owner.safFoldersList.setAdapter(this.owner.recentFilesAdapter);
                    this.owner.safAdapter = new FileManagerAdapter(this.owner.getContext(), this.owner.isLightMode);
                    this.owner.safFilesList.setLayoutManager(new LinearLayoutManager(this.owner.getContext(), 1, false));
                    this.owner.safFilesList.setAdapter(this.owner.safAdapter);
                    this.owner.recentFilesAdapter.host = new TutorialDismissListener(this.owner);
                    this.owner.safAdapter.host = new TutorialDismissListener(this.owner);
                    this.owner.safAdapter.tag = new TutorialDismissListener(this.owner);
                    this.owner.searchInput.addTextChangedListener(new SearchWatcher(this.owner, 2));
                    // The saved path list is a JSON array of strings; a null or empty value means
                    // no SAF folder was being browsed.
                    currentPath = this.owner.prefs.getString("FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", "");
                    List savedPaths;
                    if (currentPath != null && !currentPath.isEmpty()) {
                        try {
                            // StringListTypeToken supplies the List<String> type, so Gson parses
                            // the array as a list of strings.
                            savedPaths = (List) new Gson().fromJson(currentPath, new StringListTypeToken().getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Malformed JSON is wiped from the preferences so it cannot fail again
                            // on the next open, and the panel starts with an empty path.
                            this.owner.prefs.edit().putString("FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", "").apply();
                            savedPaths = new ArrayList();
                        }
                    } else {
                        savedPaths = new ArrayList();
                    }

                    this.owner.safRelativePath = savedPaths;
                    if (this.owner.safRelativePath.isEmpty()) {
                        this.owner.resetSafView();
                    } else {
                        // Breadcrumbs are rebuilt from scratch, one per saved path, in saved
                        // order.
                        this.owner.safBreadcrumbs.removeAllViews();
                        String lastPath = "";

                        for (i = 0; i < this.owner.safRelativePath.size(); i++) {
                            String string = (String) this.owner.safRelativePath.get(i);

                            // Each saved path must still exist. At the first missing one the view
                            // is reset, both the stored JSON and the in-memory list are cleared,
                            // and the loop stops, so no later entries are shown from the stale
                            // list.
                            if (!new EditorFile(string, this.owner.getContext()).exists2()) {
                                this.owner.resetSafView();
                                PreferenceUtils.putString(this.owner.prefs, "FILE_MANAGER_LAST_SAF_FOLDERS_RELATIVE_PATH_JSON", "");
                                this.owner.safRelativePath.clear();
                                break;
                            }

                            this.owner.safBreadcrumbs.addView(this.owner.buildSafFolderView(string));
                            // Only the last entry is selected and remembered as lastPath. With
                            // saved paths A, A/B and A/B/C all present, three breadcrumbs are
                            // added and A/B/C is selected.
                            if (i == this.owner.safRelativePath.size() - 1) {
                                this.owner.selectSafBreadcrumb(string);
                                lastPath = string;
                            }
                        }

                        // The parent is the entry just before lastPath, or empty for the first
                        // entry and for -1. In the example, A/B/C sits at index 2, so showSafPath
                        // gets A/B/C and A/B. After an early break, lastPath stays empty, indexOf
                        // on the cleared list gives -1, and both arguments are empty. indexOf
                        // takes the first match, so a duplicated path takes its parent from its
                        // earlier position.
                        i = this.owner.safRelativePath.indexOf(lastPath);
                        if (i < 1) {
                            currentPath = "";
                        } else {
                            currentPath = (String) this.owner.safRelativePath.get(i - 1);
                        }

                        this.owner.showSafPath(lastPath, currentPath);
                    }
                }

                // The search text is cleared on each open, so the panel opens unfiltered.
                this.owner.searchInput.setText("");
                this.owner.safLayout.setVisibility(View.VISIBLE);
                this.owner.safLayout.setAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), 2130772009));
                break;
            case 1:
                this.owner.dismiss();
                break;
            case 2:
                // Opens the settings panel and syncs its two switches with the same keys and
                // defaults that SettingToggleListener writes: load last path defaults to on and
                // hidden files to off.
                this.owner.pickerLayout.setVisibility(View.VISIBLE);
                this.owner.pickerLayout.setAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), 2130772009));
                Switch loadLastPathSwitch = (Switch) this.owner.pickerLayout.findViewById(2131362367);
                Switch hiddenFilesSwitch = (Switch) this.owner.pickerLayout.findViewById(2131362372);
                loadLastPathSwitch.setChecked(this.owner.prefs.getBoolean("isLoadLastFileManagerPath", true));
                hiddenFilesSwitch.setChecked(this.owner.prefs.getBoolean("isShowFileManagerHiddenFiles", false));
                break;
            case 3:
                // The exit animation is set before the view is hidden, the same order modes 14 and
                // 15 use for the recent and SAF panels.
                this.owner.pickerLayout.setAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), 2130772010));
                this.owner.pickerLayout.setVisibility(View.GONE);
                break;
            case 4:
                this.owner.dismiss();
                break;
            case 5:
                // i is 1 when the file operations panel is already shown. A tap then rotates the
                // icon back to 0 degrees, hides the panel and empties the folder name field.
                // Otherwise the icon turns to -45 degrees over 85 ms and the panel opens.
                if (this.owner.fileOpsLayout.getVisibility() == View.VISIBLE) {
                    i = 1;
                } else {
                    i = 0;
                }

                view.animate().rotation(i != 0 ? 0.0F : -45.0F).setDuration(85).start();
                if (i != 0) {
                    this.owner.fileOpsLayout.setVisibility(View.GONE);
                    ((EditText) this.owner.rootView.findViewById(2131362360)).setText("");
                } else {
                    this.owner.fileOpsLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                // The typed name is trimmed, so a name of only spaces counts as empty.
                String folderName = ((EditText) this.owner.rootView.findViewById(2131362360)).getText().toString().trim();
                currentPath = this.owner.currentPath();
                // With no current path, nothing happens and no message is shown.
                if (!currentPath.isEmpty()) {
                    if (folderName.equals("")) {
                        Toast.makeText(this.owner.getContext(), this.owner.getString(2131886140), 0).show();
                        break;
                    } else if (FileUtils.containsReservedChar(folderName)) {
                        // Names containing a reserved character are refused, and the toast lists
                        // those characters.
                        Toast.makeText(this.owner.getContext(), this.owner.getString(2131886150) + " \n'\\\\',  '/',  ':',  '*',  '?',  '\"',  '<',  '>',  '|' .", 0).show();
                        break;
                    } else {
                        // Example: current path /sdcard/Docs and typed name " Notes " give
                        // /sdcard/Docs/Notes.
                        currentPath = currentPath + "/" + folderName;
                        File file = new File(currentPath);

                        // An existing entry of that name is reported, and the panel stays open
                        // with the typed name kept.
                        if (!file.exists()) {
                            try {
                                // mkdirs also creates any missing parents; a false return gets its
                                // own failure toast.
                                if (file.mkdirs()) {
                                    Toast.makeText(this.owner.getContext(), this.owner.getString(2131886318), 0).show();
                                    // The new folder is recorded with an empty relative path. The
                                    // current path is then read again and passed to navigateTo so
                                    // the listing refreshes with the new entry.
                                    this.owner.addRecentFolder(new RecentFolderItem(file.getPath(), ""));
                                    currentPath = this.owner.currentPath();
                                    if (!currentPath.isEmpty()) {
                                        this.owner.navigateTo(currentPath);
                                    }
                                } else {
                                    Toast.makeText(this.owner.getContext(), this.owner.getString(2131886179), 0).show();
                                }
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                                // OutOfMemoryError is not an Exception, so it needs its own catch
                                // to show a message; other exceptions are only printed.
                                Toast.makeText(this.owner.getContext(), this.owner.getString(2131887013), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Once creation has been attempted, whatever the outcome, the panel
                            // closes and the name field is emptied.
                            this.owner.fileOpsLayout.setVisibility(View.GONE);
                            ((EditText) this.owner.rootView.findViewById(2131362360)).setText("");
                        } else {
                            Toast.makeText(this.owner.getContext(), this.owner.getString(2131886196), 0).show();
                        }
                    }
                }
                break;
            case 7:
                // filterMode 2 picks a single document, and any other filter mode picks a folder
                // tree. Both need a pickerCallback: without one, mode 2 does nothing while the
                // other modes show a toast.
                if (this.owner.filterMode == 2) {
                    if (this.owner.pickerCallback != null) {
                        // Until the device picker message has been seen, it is shown instead of
                        // the picker and one of its views is wired to mode 10, which stores the
                        // seen flag. The picker is launched only once that flag is set.
                        if (!this.owner.prefs.getBoolean("PARAM_HAS_USER_SEEN_DEVICE_PICKER_TEMP_MSG", false)) {
                            this.owner.rootView.findViewById(2131362751).setVisibility(View.VISIBLE);
                            this.owner.rootView.findViewById(2131362753).setOnClickListener(new FileManagerClickListener(this.owner, 10));
                            fileManagerDialog = this.owner;
                            // The view parameter is reused for the animated message view;
                            // findViewById can return null, so it is checked first.
                            view = fileManagerDialog.rootView.findViewById(2131362752);
                            if (view != null) {
                                view.setVisibility(View.VISIBLE);
                                view.setAnimation(AnimationUtils.loadAnimation(fileManagerDialog.getContext(), 2130771999));
                            }
                        } else {
                            this.owner.pickerCallback = this.owner.pickerCallback;
                            // OPEN_DOCUMENT with the openable category and any MIME type, started
                            // with request code 0; the folder-tree pickers use codes 2 and 3, so
                            // each result can be told apart.
                            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent.addCategory("android.intent.category.OPENABLE");
                            intent.setType("*/*");
                            intent.setFlags(67);
                            try {
                                this.owner.startActivityForResult(intent, 0);
                            } catch (ActivityNotFoundException e) {
                                // A missing picker app gets a short toast; any other failure gets
                                // a long toast that appends the exception message.
                                e.printStackTrace();
                                Toast.makeText(this.owner.getContext(), this.owner.getString(2131886856), 0).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(this.owner.getContext(), this.owner.getString(2131886136) + ": " + e.getLocalizedMessage(), 1).show();
                            }
                        }
                    }
                } else if (this.owner.pickerCallback != null) {
                    try {
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                        intent.setFlags(67);
                        this.owner.startActivityForResult(intent, 2);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(this.owner.getContext(), this.owner.getString(2131886856), 0).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this.owner.getContext(), this.owner.getString(2131886136) + ": " + e.getLocalizedMessage(), 1).show();
                    }
                } else {
                    Toast.makeText(this.owner.getContext(), this.owner.getString(2131886136), 0).show();
                }
                break;
            case 8:
                if (this.owner.warningLayout.getVisibility() != View.GONE) {
                    this.owner.warningLayout.setVisibility(View.GONE);
                }
                break;
            case 9:
                if (this.owner.warningLayout.getVisibility() != View.GONE) {
                    this.owner.warningLayout.setVisibility(View.GONE);
                }
                break;
            case 10:
                this.owner.rootView.findViewById(2131362751).setVisibility(View.GONE);
                this.owner.rootView.findViewById(2131362752).setVisibility(View.GONE);
                // Storing the flag lets mode 7 go straight to the document picker next time. The
                // click is then forwarded to permissionLayout.
                this.owner.prefs.edit().putBoolean("PARAM_HAS_USER_SEEN_DEVICE_PICKER_TEMP_MSG", true).apply();
                this.owner.permissionLayout.performClick();
                break;
            case 11:
                // A tap on the already selected breadcrumb does nothing. The tag holds the
                // breadcrumb's path, and its parent is found the same way as when mode 0 restores
                // saved paths.
                if (!view.isSelected()) {
                    String string = view.getTag().toString();

                    if (this.owner.selectSafBreadcrumb(string)) {
                        i = this.owner.safRelativePath.indexOf(string);
                        if (i < 1) {
                            currentPath = "";
                        } else {
                            currentPath = (String) this.owner.safRelativePath.get(i - 1);
                        }

                        this.owner.showSafPath(string, currentPath);
                    } else {
                        // A false return from selectSafBreadcrumb is reported with a toast, and
                        // showSafPath is not called.
                        Toast.makeText(this.owner.getContext(), this.owner.getString(2131886136), 0).show();
                    }
                }
                break;
            case 12:
                fileManagerDialog = this.owner;
                Context context = fileManagerDialog.getContext();
                String string = fileManagerDialog.getString(2131886733);
                ImageView imageView = fileManagerDialog.safIcon;
                ShowcaseEvents showcaseEvents = new TutorialDismissListener(fileManagerDialog);
                int titleSize = 14;
                int contentSize;

                // When the resource flag is true, the title is 16 and the content 14; otherwise
                // they are 14 and 12. Both are nonzero, so both size setters always run.
                if (fileManagerDialog.getResources().getBoolean(2131034120)) {
                    contentSize = 14;
                } else {
                    contentSize = 12;
                }

                if (fileManagerDialog.getResources().getBoolean(2131034120)) {
                    titleSize = 16;
                }

                ShowcaseBuilder showcaseBuilder = new ShowcaseBuilder(context, imageView);
                showcaseBuilder.gravity = 1;
                showcaseBuilder.dismissType = 2;
                float density = context.getResources().getDisplayMetrics().density;
                showcaseBuilder.setTitle("1.");
                if (string != null) {
                    showcaseBuilder.setContentText(string);
                }

                if (titleSize != 0) {
                    showcaseBuilder.setTitleTextSize(titleSize);
                }

                if (contentSize != 0) {
                    showcaseBuilder.setContentTextSize(contentSize);
                }

                // Dismissing this first step lets TutorialDismissListener show the second step,
                // anchored on permissionLayout.
                showcaseBuilder.dismissListener = showcaseEvents;
                showcaseBuilder.show();
                break;
            case 13:
                fileManagerDialog = this.owner;
                // The recent folders list, its adapter and its mode 1 filter watcher are set up
                // only on the first open.
                if (fileManagerDialog.safFoldersAdapter == null) {
                    fileManagerDialog.safFoldersAdapter = new RecentFilesAdapter(0, fileManagerDialog.getContext(), fileManagerDialog.isLightMode);
                    RecyclerView recyclerView = (RecyclerView) fileManagerDialog.rootView.findViewById(2131362731);
                    recyclerView.setLayoutManager(new LinearLayoutManager(fileManagerDialog.getContext(), 1, false));
                    recyclerView.setAdapter(fileManagerDialog.safFoldersAdapter);
                    fileManagerDialog.safFoldersAdapter.host = new ActionHandler(fileManagerDialog, 2);
                    fileManagerDialog.recentFileInput.addTextChangedListener(new SearchWatcher(fileManagerDialog, 1));
                }

                // Collect existing recent folders and drop the ones that no longer exist
                List<RecentFolderItem> recentFolders = fileManagerDialog.getRecentFolders();
                ArrayList arrayList = new ArrayList();
                Iterator<RecentFolderItem> iterator = recentFolders.iterator();

                // Each stored folder is checked: missing ones are dropped from storage, existing
                // directories become list items, and existing entries that are not directories are
                // skipped.
                while (iterator.hasNext()) {
                    RecentFolderItem recentFolderItem = iterator.next();
                    EditorFile editorFile = new EditorFile(recentFolderItem.getPath(), fileManagerDialog.getContext());

                    if (!editorFile.exists2()) {
                        String currentPath2 = editorFile.path;
                        // For each missing entry, the stored list is read again and rewritten,
                        // matched by path ignoring case. The JSON is saved only when something was
                        // removed and a context is available.
                        List<RecentFolderItem> recentFolders2 = fileManagerDialog.getRecentFolders();

                        if (recentFolders2.removeIf(new FolderItemPredicate(currentPath2, 1)) && fileManagerDialog.getContext() != null) {
                            Context context2 = fileManagerDialog.getContext();
                            currentPath2 = new Gson().toJson((List) recentFolders2);
                            context2.getSharedPreferences("com.example.codeeditor", 0).edit().putString("FILE_MANAGER_RECENT_FOLDERS_LIST_JSON", currentPath2).apply();
                        }
                    } else if (editorFile.isDirectory()) {
                        String fileName = editorFile.getFileName();
                        String path = editorFile.path;
                        String relativeFolderPath = recentFolderItem.getRelativeFolderPath();

                        if (editorFile.isDirectory()) {
                            i = 2131231100;
                        } else {
                            i = AppUtils.extensionToIconResId(editorFile.getFileName(), !fileManagerDialog.isLightMode, true);
                        }

                        arrayList.add(new RecentFilesItem(fileName, path, relativeFolderPath, i));
                    }
                }

                // The same list backs both items and visibleItems, so every surviving folder is
                // shown before any filtering.
                fileManagerDialog.safFoldersAdapter.items = arrayList;
                fileManagerDialog.safFoldersAdapter.visibleItems = arrayList;
                fileManagerDialog.safFoldersAdapter.notifyDataSetChanged();
                // The empty-state text shows only when no folder survived the check; its wording
                // depends on whether filterMode is 1 or 3.
                fileManagerDialog.safPathText.setVisibility(arrayList.size() < 1 ? View.VISIBLE : View.GONE);
                TextView textView = fileManagerDialog.safPathText;
                int filterMode = fileManagerDialog.filterMode;
                if (filterMode == 1 || filterMode == 3) {
                    i = 2131886858;
                } else {
                    i = 2131886216;
                }

                textView.setText(fileManagerDialog.getString(i));
                fileManagerDialog.recentFileInput.setText("");
                fileManagerDialog.recentLayout.setVisibility(View.VISIBLE);
                fileManagerDialog.recentLayout.setAnimation(AnimationUtils.loadAnimation(fileManagerDialog.getContext(), 2130772009));
                break;
            case 14:
                this.owner.recentLayout.setAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), 2130772010));
                this.owner.recentLayout.setVisibility(View.GONE);
                break;
            case 15:
                this.owner.safLayout.setAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), 2130772010));
                this.owner.safLayout.setVisibility(View.GONE);
                break;
            case 16:
                // Resets the SAF view only when its folder list is hidden, so a tap while the
                // folders already show changes nothing.
                if (this.owner.safFoldersList.getVisibility() != View.VISIBLE) {
                    this.owner.resetSafView();
                }
                break;
            case 17:
                fileManagerDialog = this.owner;
                // Opens the folder-tree picker with request code 3, distinct from the code 2 used
                // by mode 7, and reports failures the same way mode 7 does.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent.setFlags(67);
                try {
                    fileManagerDialog.startActivityForResult(intent, 3);
                    break;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(fileManagerDialog.getContext(), fileManagerDialog.getString(2131886856), 0).show();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(fileManagerDialog.getContext(), fileManagerDialog.getString(2131886136) + ": " + e.getLocalizedMessage(), 1).show();
                    break;
                }
            default:
                fileManagerDialog = this.owner;
                // Leaving selection mode turns the back button to 180 degrees, makes the
                // horizontal scroll view invisible and slides the toolbar back in. Entering it
                // turns the button to 0 and slides the toolbar out, with
                // VisibilityAnimationListener attached to that animation.
                if (fileManagerDialog.isSelectionMode) {
                    fileManagerDialog.isSelectionMode = false;
                    fileManagerDialog.backButton.animate().rotation(180.0F).setDuration(250).start();
                    ((HorizontalScrollView) fileManagerDialog.rootView.findViewById(2131362364)).setVisibility(View.INVISIBLE);
                    fileManagerDialog.toolbarLayout.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.SlideInRight).duration(300).playOn(fileManagerDialog.toolbarLayout);
                } else {
                    fileManagerDialog.isSelectionMode = true;
                    fileManagerDialog.backButton.animate().rotation(0.0F).setDuration(250).start();
                    YoYo.with(Techniques.SlideOutRight).withListener(new VisibilityAnimationListener(fileManagerDialog, 0)).duration(300).playOn(fileManagerDialog.toolbarLayout);
                }
                break;
        }
    }
}
