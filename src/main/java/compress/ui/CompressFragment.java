/*
 * Panel that compresses a source folder into a zip inside a chosen destination folder. onCreate
 * reads the source path, a default parent folder and that folder's display path from the
 * arguments. onCreateView binds the views, wires ActionClickListener codes 0 to 3, and shows the
 * default destination, or disables the compress button when none is given. The destination path is
 * kept in the container view's tag: showFolder writes it and ActionClickListener reads it when
 * compression starts. While isStarted is set, dismissing takes two presses, and the second one
 * cancels compressTask.
 */
package compress.ui;

import helpers.ActivityHelper;

import app.callbacks.EditorOpenHandler;
import app.dispatchers.AppUtils;
import app.editor.DelayedActionTimer;
import app.editor2.EditorFile;
import app.filemanager.ui.EditorMenuCallback;
import app.filemanager.ui.FileManagerDialog;
import app.misc.SwitchAdapter;
import app.suggestion.BackgroundTask;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;

public class CompressFragment extends Fragment {
    public ConstraintLayout container;
    public TextView compressButton;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView detailView;
    /**
     * Source of the EditorActivity. When it is null, openOrRequestPermission does nothing and
     * onResume dismisses the panel.
     */
    public EditorOpenHandler host;
    public boolean isStarted;
    public BackgroundTask compressTask;
    /**
     * Counts cancel presses while a compression runs: the first press only asks for confirmation,
     * and any later press cancels.
     */
    public int cancelPresses;
    public String folderPath;
    public String relativeParentPath;
    public String parentFolderPath;
    public TextView nameView;
    public View closeButton;

    
/**
 * While running, the first press shows a confirm toast and starts a DelayedActionTimer with code
 * 9, then returns. A later press cancels compressTask with interruption and logs any failure. The
 * fragment is then taken down in both the idle case and the cancel case.
 */
public final void cancelAndDismiss() {
    if (this.isStarted) {
        this.cancelPresses++;
        if (this.cancelPresses == 1) {
            Toast.makeText(
                            getContext(),
                            getString(R.string.action_press_again_to_confirm_cancel),
                            0
                    )
                    .show();
            DelayedActionTimer delayedActionTimer = new DelayedActionTimer(this, 9);
            delayedActionTimer.start();
            return;
        }
        try {
            this.compressTask.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    FragmentManager paramFragmentManager = getParentFragmentManager();
    androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(paramFragmentManager);
    ft.l(this);
    ft.i();
    // Runs the pending fragment transactions at once, so the change takes effect before this
    // method returns.
    getParentFragmentManager().executePendingTransactions();
}
    
/**
 * Does nothing without a host. With storage permission it opens the file manager and sends the
 * picked path to showFolder; without it, it requests permission with request code 10.
 */
public final void openOrRequestPermission() {
    EditorOpenHandler editorOpenHandler = this.host;
    if (editorOpenHandler == null) {
        return;
    }
    EditorActivity editorActivity = editorOpenHandler.activity;
    if (AppUtils.hasStoragePermission(editorActivity)) {
        // The file manager opens in folder mode; the picked folder becomes the destination.
        editorOpenHandler.activity.showFileManager(new EditorMenuCallback() {
            @Override
            public void onFileManagerReady(FileManagerDialog dialog) {
                // The picked URI is passed on as a string with an empty relative path.
                dialog.addPickerCallback(uri -> onPathSelected(uri.toString(), ""));
                dialog.applyFilter(1, getString(R.string.title_file_manager), null);
            }

            @Override
            public boolean onPathSelected(String path, String relativePath) {
                showFolder(path);
                return true;
            }
        });
    } else {
        editorOpenHandler.activity.requestStoragePermission(10);
    }
}
    
/**
 * A null path only shows the retrieving hint and leaves the tag and button as they were. Otherwise
 * the label reads "(name) - location", where location is relativeParentPath when path equals
 * parentFolderPath and the raw path in any other case. For example, a non-parent path
 * "/sdcard/Docs" whose name loads as "Docs" shows "(Docs) - /sdcard/Docs".
 */
public final void showFolder(String path) {
    if (path == null) {
        this.nameView.setText(getString(R.string.hint_retriving));
        return;
    }
    EditorFile editorFile = new EditorFile(path, getContext());
    String fileName = editorFile.loadFileName();
    StringBuilder result = new StringBuilder("(");
    result.append(fileName);
    result.append(") - ");
    String relativePath = path.equals(this.parentFolderPath) ? this.relativeParentPath : path;
    result.append(relativePath);
    String builtName = result.toString();
    this.nameView.setText(builtName);
    // Storing the path here is what lets the compress action find its destination, so the button
    // is enabled only after this line.
    this.container.setTag(path);
    AppUtils.setEnabledWithAlpha(this.compressButton, true);
}

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, all three paths stay null, and the null default parent disables the
        // compress button in onCreateView.
        if (getArguments() != null) {
            this.folderPath = getArguments().getString("PARAM_FOLDER_PATH_TO_COMPRESS");
            this.parentFolderPath = getArguments().getString("PARAM_PARENT_FOLDER_PATH");
            this.relativeParentPath = getArguments().getString("PARAM_RELATIVE_PARENT_FOLDER_PATH");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View rootView = inflater.inflate(R.layout.fragment_compress_file, container, false);
        this.container = (ConstraintLayout) rootView.findViewById(R.id.fragment_compress_container);
        this.nameView = (TextView) rootView.findViewById(R.id.fragment_compress_name);
        this.compressButton = (TextView) rootView.findViewById(R.id.fragment_compress_button);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.fragment_compress_progressbar);
        this.titleView = (TextView) rootView.findViewById(R.id.fragment_compress_source_title);
        this.detailView = (TextView) rootView.findViewById(R.id.fragment_compress_source_path);
        // Root taps cancel, the compress button starts compression, container taps pick a folder,
        // and the close button dismisses.
        ActionClickListener cancelListener = new ActionClickListener(this, 0);
        rootView.setOnClickListener(cancelListener);
        ActionClickListener compressListener = new ActionClickListener(this, 1);
        this.compressButton.setOnClickListener(compressListener);
        ActionClickListener browseListener = new ActionClickListener(this, 2);
        this.container.setOnClickListener(browseListener);
        ActionClickListener dismissListener = new ActionClickListener(this, 3);
        this.closeButton = rootView.findViewById(R.id.fragment_compress_action_dismiss);
        this.closeButton.setOnClickListener(dismissListener);
        // Back presses go through cancelAndDismiss while the fragment is shown.
        ActivityHelper.bind(this, new SwitchAdapter(7), this::cancelAndDismiss);
        EditorFile sourceFile = new EditorFile(this.folderPath, this.getContext());
        String sourceName = sourceFile.loadFileName();
        this.titleView.setText(sourceName);
        this.detailView.setText(sourceFile.path);
        String parentFolderPath = this.parentFolderPath;
        // Without a default destination, the hint is shown and compression stays disabled until a
        // folder is picked.
        if (parentFolderPath == null || parentFolderPath.isEmpty()) {
            showFolder(null);
            AppUtils.setEnabledWithAlpha(this.compressButton, false);
        } else {
            showFolder(this.parentFolderPath);
        }
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Resuming without a host closes the panel, because no activity is reachable for picking
        // or permissions.
        if (this.host != null) {
            return;
        }
        cancelAndDismiss();
    }
}
