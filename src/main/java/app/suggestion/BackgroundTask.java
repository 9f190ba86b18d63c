/*
 * Runs one of six background jobs on an AsyncTask, chosen by the taskType integer: loading
 * JavaScript code suggestions from a bundled JSON asset (0), extracting an archive for the editor
 * (1), copying a file or directory for the workspace (2 and 4), extracting an archive for the
 * workspace (3), and building a zip for the compress fragment (any other value; its constructor
 * sets 5). Each of onPreExecute, doInBackground, onPostExecute and onCancelled switches on the
 * same value, so a job's UI setup, work, result class and teardown must stay matched across all
 * four switches. The screen is reached only through a WeakReference that each UI callback
 * re-reads, and most callbacks skip their UI work when it is gone, finishing or detached.
 * doInBackground hands its result object to onPostExecute, whose cast must match it:
 * SuggestionCatalog, CopyResult, Boolean, FlagHolder or CheckResult. The only field the worker
 * thread writes for the UI thread is zipOutput, read by the cancel path.
 */
package app.suggestion;

import app.misc.FileUtils;

import app.editor.DispatchingClickListener;

import X2.l_2;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.WorkspaceActivity;
import com.gartera.trebedit.ide.code_suggestion.model.JSModel;
import com.gartera.trebedit.ide.explorer.model.ExplorerTreeNode;

import app.editor2.EditorFile;
import app.editor2.EditorFileProperties;

import app.dispatchers.AppUtils;

import app.explorer.ExplorerAdapter;

import compress.ui.CheckResult;
import compress.ui.CompressFragment;
import compress.ui.ZipRequest;

import app.dialog.ExplorerMenuDialog;

import app.callbacks.CopyRequest;
import app.callbacks.CopyResult;
import app.callbacks.EditorOpenHandler;
import app.callbacks.FlagHolder;
import app.callbacks.NamedStringPair;
import app.callbacks.TitledStringPair;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

// Runs one of several background jobs, chosen by taskType, for a weakly referenced screen.
public final class BackgroundTask extends AsyncTask {

    /**
     * Fixed at construction and read by every switch, so one instance always runs the same job;
     * values other than 0 to 4 take the default branches, except in onCancelled, which handles 5
     * explicitly.
     */
    public final int                taskType;
    /**
     * Holds the screen or adapter without keeping it alive; each branch casts it back to what it
     * expects: CodeSuggestionAdapter for 0, EditorActivity for 1 in the callbacks,
     * WorkspaceActivity for 2 to 4, and CompressFragment for the default job.
     */
    public WeakReference target;

    // The archive written by the compression job, kept so a cancelled run can remove it.
    private volatile EditorFile zipOutput;

    /**
     * Leaves target null; since types 0 to 4 call target.get() in doInBackground and their
     * callbacks, a caller using this constructor for those types has to assign the public target
     * field before execute.
     */
    public BackgroundTask(int taskType) {
        super();
        this.taskType = taskType;
    }

    /**
     * Stores the activity weakly; the callbacks for types 2, 3 and 4 cast target back to
     * WorkspaceActivity, and the background branches use it as the Context for EditorFile.
     */
    public BackgroundTask(WorkspaceActivity activity, int taskType) {
        super();
        this.taskType = taskType;
        this.target = new WeakReference<>(activity);
    }

    /**
     * Fixes the type at 5, which reaches the default branch of doInBackground, onPreExecute and
     * onPostExecute and the explicit case 5 in onCancelled.
     */
    public BackgroundTask(CompressFragment fragment) {
        super();
        this.taskType = 5;
        this.target = new WeakReference<>(fragment);
    }

    /**
     * Runs on the worker thread and touches no views; the returned object goes to onPostExecute,
     * or, if the task was cancelled, AsyncTask calls onCancelled instead and the result is not
     * delivered.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        switch(this.taskType) {
            // Builds a catalog of suggestions in three shapes: the flat list, displayed text to
            // required types, and type to its models.
            case 0: {
                // Loads the JavaScript suggestions from the bundled assets.
                CodeSuggestionAdapter adapter = (CodeSuggestionAdapter) this.target.get();
                Object result = null;
                // If the adapter has been collected, null is returned and onPostExecute skips
                // installing anything, so the caches keep the empty collections set in
                // onPreExecute.
                if (adapter != null) {
                    ArrayList<JSModel> models = new ArrayList<>();
                    HashMap requiredTypes = new HashMap<>();
                    HashMap suggestionsByType = new HashMap<>();
                    try {
                        String json = null;
                        try {
                            InputStream stream = adapter.context.getAssets().open("suggestion/js_suggestion.json");
                            // Reads the whole asset into one buffer sized from available() and
                            // decodes it as UTF-8; a read failure is only logged and leaves json
                            // null.
                            byte[] buffer = new byte[stream.available()];
                            stream.read(buffer);
                            stream.close();
                            json = new String(buffer, StandardCharsets.UTF_8);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Any parse error from here on, including a missing key, is caught by the
                        // outer handler, and the catalog still gets the models added before the
                        // error.
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("js_suggestion");
                        // Each entry needs a required_types array plus displayed_text,
                        // inserted_text, short_desc, description and type strings; getString
                        // throws on a missing key, which ends the loop at that entry.
                        for (int idx = 0; idx < jsonArray.length(); idx++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(idx);
                            JSONArray typesArray = jsonObject.getJSONArray("required_types");
                            ArrayList<String> types = new ArrayList<>();
                            for (int typeIdx = 0; typeIdx < typesArray.length(); typeIdx++) {
                                types.add(typesArray.get(typeIdx).toString());
                            }
                            String displayedText = jsonObject.getString("displayed_text");
                            String insertedText = jsonObject.getString("inserted_text");
                            String shortDesc = jsonObject.getString("short_desc");
                            String description = jsonObject.getString("description");
                            String type = jsonObject.getString("type");
                            models.add(new JSModel(displayedText, insertedText, shortDesc, description, type, types));
                        }
                        // Keyed by displayed text, so if two entries share a displayed text the
                        // later entry's required types replace the earlier ones.
                        for (JSModel model : models) {
                            requiredTypes.put(model.getDisplayedText(), model.getRequiredTypes());
                        }
                        // Groups models by type in asset order; for entries of types a, a, b the
                        // map ends with a holding two models and b holding one.
                        for (JSModel model : models) {
                            List typeModels = (List) suggestionsByType.get(model.getType());
                            if (typeModels == null) {
                                typeModels = new ArrayList<>();
                            }
                            // The put after add matters only for a newly created list; putting an
                            // existing list again leaves the map unchanged.
                            typeModels.add(model);
                            suggestionsByType.put(model.getType(), typeModels);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Built even after a caught error, so onPostExecute receives a possibly
                    // partial catalog rather than null.
                    SuggestionCatalog catalog = new SuggestionCatalog();
                    result = catalog;
                    catalog.items = models;
                    catalog.byLabel = requiredTypes;
                    catalog.byKind = suggestionsByType;
                }
                return result;
            }
            // Extracts the archive at sourcePath into targetPath and keeps the list of extracted
            // files for the explorer update in onPostExecute.
            case 1: {
                CopyRequest[] requests = { (CopyRequest) params[0] };
                EditorFile source = new EditorFile(requests[0].sourcePath, (Context) this.target.get());
                EditorFile destination = new EditorFile(requests[0].targetPath, (Context) this.target.get());
                CopyResult result;
                try {
                    EditorFile[] files = FileUtils.unzipTo(source, destination, this.isCancelled());
                    // Reports the destination path so onPostExecute can find the explorer node to
                    // attach the extracted files under.
                    result = new CopyResult(true, files, destination.path, requests[0].openAfter);
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the file array is empty and the path blank, but openAfter is
                    // carried over so the result has the same shape on both paths.
                    result = new CopyResult(false, new EditorFile[0], "", requests[0].openAfter);
                }
                return result;
            }
            // title is the source path and text the destination; a path that is not a regular file
            // goes through copyDirectory, and the outcome is a plain Boolean.
            case 2: {
                NamedStringPair[] pairs = { (NamedStringPair) params[0] };
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                EditorFile source = new EditorFile(pairs[0].title, activity);
                EditorFile destination = new EditorFile(pairs[0].text, activity);
                Boolean copied;
                try {
                    if (source.isFile()) {
                        FileUtils.copyFileInto(source, destination);
                    } else {
                        FileUtils.copyDirectory(source, destination);
                    }
                    copied = Boolean.TRUE;
                } catch (Exception e) {
                    e.printStackTrace();
                    copied = Boolean.FALSE;
                }
                return copied;
            }
            // Same extraction as type 1 but discards the file list, reporting only success or
            // failure through a FlagHolder.
            case 3: {
                TitledStringPair[] pairs = { (TitledStringPair) params[0] };
                EditorFile source = new EditorFile(pairs[0].title, (Context) this.target.get());
                EditorFile destination = new EditorFile(pairs[0].text, (Context) this.target.get());
                FlagHolder result;
                try {
                    FileUtils.unzipTo(source, destination, this.isCancelled());
                    result = new FlagHolder(true);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = new FlagHolder(false);
                }
                return result;
            }
            // Does the same copy as type 2; the two differ only in onPostExecute, in the success
            // message and in refreshing the file list.
            case 4: {
                NamedStringPair[] pairs = { (NamedStringPair) params[0] };
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                EditorFile source = new EditorFile(pairs[0].title, activity);
                EditorFile destination = new EditorFile(pairs[0].text, activity);
                Boolean copied;
                try {
                    if (source.isFile()) {
                        FileUtils.copyFileInto(source, destination);
                    } else {
                        FileUtils.copyDirectory(source, destination);
                    }
                    copied = Boolean.TRUE;
                } catch (Exception e) {
                    e.printStackTrace();
                    copied = Boolean.FALSE;
                }
                return copied;
            }
            // Creates the archive for the compress fragment and reports it through a CheckResult
            // whose valid flag is true only when a file came back.
            default: {
                ZipRequest request = (ZipRequest) params[0];
                EditorFile zipFile;
                try {
                    // A failure yields a null file, so CheckResult.valid is false.
                    zipFile = FileUtils.createZip(request.source, request.target, this.isCancelled());
                    // Published for onCancelled, which deletes this file when the task is
                    // cancelled.
                    this.zipOutput = zipFile;
                } catch (Exception e) {
                    e.printStackTrace();
                    zipFile = null;
                }
                return new CheckResult(zipFile != null, zipFile);
            }
        }
    }

    /**
     * Runs on the UI thread before doInBackground, setting up each job's UI and running flags; the
     * matching resets happen in onPostExecute or onCancelled.
     */
    @Override
    public final void onPreExecute() {
        switch(this.taskType) {
            case 0:
                // Replaces the static suggestion caches with empty collections; they stay empty
                // until onPostExecute installs a catalog, and stay empty for good if the adapter
                // was gone.
                CodeSuggestionAdapter.tagSuggestions = new HashMap<>();
                CodeSuggestionAdapter.attributeSuggestions = new HashMap<>();
                CodeSuggestionAdapter.jsSuggestionCache = new ArrayList<>();
                super.onPreExecute();
                break;
            case 1: {
                super.onPreExecute();
                EditorActivity activity = (EditorActivity) this.target.get();
                // Visibility 0 is View.VISIBLE; the bar is indeterminate because no progress is
                // published, and the button is disabled while isExtracting is true until a
                // callback re-enables it.
                if (activity != null && !activity.isFinishing()) {
                    activity.extractProgressBar.setVisibility(0);
                    activity.extractProgressBar.setIndeterminate(true);
                    activity.isExtracting = true;
                    String label = activity.getString(2131886186) + "...";
                    activity.extractButton.setText(label);
                    activity.extractButton.setEnabled(false);
                }
                break;
            }
            case 2: {
                super.onPreExecute();
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    // The flag stays true until onPostExecute or onCancelled clears it.
                    activity.isOpenTaskRunning = true;
                }
                break;
            }
            case 3: {
                super.onPreExecute();
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isExtractTaskRunning = true;
                    activity.extractProgress.setVisibility(0);
                    activity.extractProgress.setIndeterminate(true);
                    String label = activity.getString(2131886186) + "...";
                    activity.extractButton.setText(label);
                    activity.extractButton.setEnabled(false);
                }
                break;
            }
            case 4: {
                super.onPreExecute();
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isLoadTaskRunning = true;
                }
                break;
            }
            // Marks the fragment as started, relabels and dims the compress button, hides the
            // close button and shows an indeterminate bar; the button and flag are restored in
            // onPostExecute or onCancelled.
            default: {
                super.onPreExecute();
                CompressFragment fragment = (CompressFragment) this.target.get();
                if (fragment != null && !fragment.isDetached()) {
                    fragment.isStarted = true;
                    String label = fragment.getString(2131886631) + "...";
                    fragment.compressButton.setText(label);
                    AppUtils.setEnabledWithAlpha(fragment.compressButton, false);
                    ExplorerMenuDialog.setViewVisible(fragment.closeButton, false);
                    fragment.progressBar.setVisibility(0);
                    fragment.progressBar.setIndeterminate(true);
                }
            }
        }
    }

    /**
     * Runs on the UI thread in place of onPostExecute after a cancel, resetting each job's running
     * flag and controls; visibility 4 is View.INVISIBLE.
     */
    @Override
    public void onCancelled() {
        switch(this.taskType) {
            case 1: {
                super.onCancelled();
                EditorActivity activity = (EditorActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.extractProgressBar.setVisibility(4);
                    activity.extractProgressBar.setIndeterminate(false);
                    activity.isExtracting = false;
                    activity.extractButton.setEnabled(true);
                }
                break;
            }
            case 2: {
                super.onCancelled();
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isOpenTaskRunning = false;
                }
                break;
            }
            case 3: {
                super.onCancelled();
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isExtractTaskRunning = false;
                    activity.extractProgress.setVisibility(4);
                    activity.extractProgress.setIndeterminate(false);
                    activity.extractButton.setEnabled(true);
                }
                break;
            }
            case 4: {
                super.onCancelled();
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    // Refreshes the listing because a cancelled copy may already have written some
                    // files.
                    activity.refreshFiles();
                    activity.isLoadTaskRunning = false;
                }
                break;
            }
            case 5: {
                super.onCancelled();
                CompressFragment fragment = (CompressFragment) this.target.get();
                if (fragment != null && !fragment.isDetached()) {
                    // A failed delete is caught here so the fragment's controls are still restored
                    // below.
                    try {
                        EditorFile file = this.zipOutput;
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    fragment.isStarted = false;
                    AppUtils.setEnabledWithAlpha(fragment.compressButton, true);
                    AppUtils.setEnabledWithAlpha(fragment.closeButton, true);
                    fragment.progressBar.setIndeterminate(false);
                }
                break;
            }
            // Type 0 lands here, so after a cancel its caches keep the empty collections from
            // onPreExecute.
            default:
                super.onCancelled();
        }
    }

    /**
     * Runs on the UI thread with doInBackground's result; each case casts it to the class its
     * background branch returned.
     */
    @Override
    public final void onPostExecute(Object result) {
        switch(this.taskType) {
            case 0: {
                SuggestionCatalog catalog = (SuggestionCatalog) result;
                super.onPostExecute(catalog);
                if (this.target.get() != null && catalog != null) {
                    // Installs the flat list, the displayed-text map and the type map into the
                    // three static caches.
                    CodeSuggestionAdapter.jsSuggestionCache = catalog.items;
                    CodeSuggestionAdapter.tagSuggestions = catalog.byLabel;
                    CodeSuggestionAdapter.attributeSuggestions = catalog.byKind;
                }
                break;
            }
            case 1: {
                CopyResult copyResult = (CopyResult) result;
                super.onPostExecute(copyResult);
                EditorActivity activity = (EditorActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isExtracting = false;
                    activity.extractProgressBar.setIndeterminate(false);
                    activity.dismissExtractDialog();
                    activity.extractButton.setEnabled(true);
                    // copyResult is non-null here, since both background paths build one.
                    if (!copyResult.success) {
                        l0_2.o(activity, 2131886136, activity, 0);
                    } else {
                        l0_2.o(activity, 2131886316, activity, 0);
                        EditorFile[] files = copyResult.files;
                        int count = files.length;
                        // Opens the explorer only when exactly one entry was extracted and it is a
                        // directory; with three entries openAfter has no effect.
                        if (copyResult.openAfter && count == 1) {
                            EditorFileProperties first = files[0];
                            if (first != null && first.isDirectory()) {
                                activity.showExplorer(first.path);
                                if (!activity.isExplorerVisible) {
                                    activity.showExplorer(first.path);
                                }
                            }
                        }

                        // Attaches each extracted file under the destination's explorer node, only
                        // when the explorer is visible and the destination resolves to a directory
                        // node; a failed extraction has zero files and adds nothing.
                        if (count >= 1 && activity.isExplorerVisible) {
                            ExplorerAdapter explorer = activity.explorerAdapter;
                            ExplorerTreeNode node = explorer.findNode(copyResult.targetPath);
                            if (node != null && node.isDirectory()) {
                                for (int idx = 0; idx < files.length; ++idx) {
                                    explorer.addChildNode(files[idx], node);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                Boolean copied = (Boolean) result;
                super.onPostExecute(copied);
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isOpenTaskRunning = false;
                    // doInBackground returns TRUE or FALSE for this type and never null, so this
                    // unboxing does not throw.
                    boolean success = copied;
                    activity.isOpenTaskRunning = false;
                    String message = activity.getString(success ? 2131886183 : 2131886136);
                    Toast.makeText(activity, message, 0).show();
                    // The clipboard is reset whether the copy succeeded or failed.
                    activity.resetClipboard();
                }
                break;
            }
            case 3: {
                FlagHolder flag = (FlagHolder) result;
                super.onPostExecute(flag);
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.isExtractTaskRunning = false;
                    activity.extractProgress.setIndeterminate(false);
                    activity.closeExtractDialog();
                    activity.extractButton.setEnabled(true);
                    // The file list is refreshed only after a successful extraction.
                    if (flag.flag) {
                        Toast.makeText(activity, activity.getString(2131886316), 0).show();
                        activity.refreshFiles();
                    } else {
                        Toast.makeText(activity, activity.getString(2131886136), 0).show();
                    }
                }
                break;
            }
            case 4: {
                Boolean copied = (Boolean) result;
                super.onPostExecute(copied);
                WorkspaceActivity activity = (WorkspaceActivity) this.target.get();
                // Unlike type 2, the file list is refreshed after both success and failure.
                if (activity != null && !activity.isFinishing()) {
                    boolean success = copied;
                    activity.isLoadTaskRunning = false;
                    String message = activity.getString(success ? 2131886138 : 2131886136);
                    Toast.makeText(activity, message, 0).show();
                    activity.resetClipboard();
                    activity.refreshFiles();
                }
                break;
            }
            default: {
                CheckResult checkResult = (CheckResult) result;
                super.onPostExecute(checkResult);
                CompressFragment fragment = (CompressFragment) this.target.get();
                // A collected or detached fragment returns early, so neither the controls nor the
                // dismissal below run.
                if (fragment == null) {
                    return;
                }

                if (fragment.isDetached()) {
                    return;
                }

                fragment.isStarted = false;
                AppUtils.setEnabledWithAlpha(fragment.compressButton, true);
                AppUtils.setEnabledWithAlpha(fragment.closeButton, true);
                fragment.progressBar.setIndeterminate(false);
                EditorOpenHandler handler = fragment.host;
                if (handler != null) {
                    // On success the explorer node under the fragment's parent folder is refreshed
                    // with the new zip, and a snackbar with an action bound to the handler and the
                    // zip is shown.
                    if (checkResult.valid) {
                        String parentPath = fragment.parentFolderPath;
                        EditorActivity editor = handler.activity;
                        EditorFile zipFile = checkResult.file;
                        editor.refreshExplorerNode(zipFile, parentPath);
                        try {
                            l_2 snackbar = l_2.f(editor.rootLayout, 0, editor.getString(2131886336));
                            snackbar.g(editor.getString(2131886256), new DispatchingClickListener(5, handler, zipFile));
                            snackbar.h(editor.getResources().getColor(2131099984));
                            snackbar.i();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        EditorActivity editor = handler.activity;
                        l0_2.o(editor, 2131886630, editor, 0);
                    }
                }

                // Runs after both success and failure, and also when there is no host handler.
                fragment.cancelAndDismiss();
            }
        }
    }
}
