package compress.ui;

import app.callbacks.EditorOpenHandler;
import app.dialog.ExplorerMenuDialog;
import app.dispatchers.AppUtils;
import app.editor2.EditorFile;
import app.misc.FileUtils;

import X2.l_2;

import android.os.AsyncTask;

import com.google.android.gms.internal.measurement.l0_2;
import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;

import java.lang.ref.WeakReference;

/**
 * The compress kind of app.suggestion.BackgroundTask (a mixed class that stays out): zips one
 * folder into the chosen destination for a weakly referenced CompressFragment.
 */
public final class CompressTask extends AsyncTask<ZipRequest, Void, CheckResult> {
    public final WeakReference<CompressFragment> target;

    public CompressTask(CompressFragment fragment) {
        super();
        this.target = new WeakReference<>(fragment);
    }

    @Override
    protected CheckResult doInBackground(ZipRequest... params) {
        ZipRequest request = params[0];
        EditorFile zipFile;
        try {
            // A failure yields a null file, so CheckResult.valid is false.
            zipFile = FileUtils.createZip(request.source, request.target, this.isCancelled());
        } catch (Exception e) {
            e.printStackTrace();
            zipFile = null;
        }
        return new CheckResult(zipFile != null, zipFile);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        CompressFragment fragment = this.target.get();
        if (fragment != null && !fragment.isDetached()) {
            fragment.isStarted = true;
            String label = fragment.getString(R.string.compressing) + "...";
            fragment.compressButton.setText(label);
            AppUtils.setEnabledWithAlpha(fragment.compressButton, false);
            ExplorerMenuDialog.setViewVisible(fragment.closeButton, false);
            fragment.progressBar.setVisibility(0);
            fragment.progressBar.setIndeterminate(true);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        CompressFragment fragment = this.target.get();
        if (fragment != null && !fragment.isDetached()) {
            try {
                EditorFile file = new EditorFile((String) null, fragment.getContext());
                if (file.exists()) {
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
    }

    @Override
    protected void onPostExecute(CheckResult checkResult) {
        super.onPostExecute(checkResult);
        CompressFragment fragment = this.target.get();
        if (fragment == null || fragment.isDetached()) {
            return;
        }
        fragment.isStarted = false;
        AppUtils.setEnabledWithAlpha(fragment.compressButton, true);
        AppUtils.setEnabledWithAlpha(fragment.closeButton, true);
        fragment.progressBar.setIndeterminate(false);
        // Without a host no result is reported, but the fragment is still closed below.
        EditorOpenHandler handler = fragment.host;
        if (handler != null) {
            EditorActivity editor = handler.activity;
            if (checkResult.valid) {
                EditorFile zipFile = checkResult.file;
                editor.refreshExplorerNode(zipFile, fragment.parentFolderPath);
                // A failure while building the notice is only logged. The zip file has already
                // been added to the explorer.
                try {
                    l_2 snackbar = l_2.f(editor.rootLayout, 0, editor.getString(R.string.PI_zipped_successfully));
                    snackbar.g(editor.getString(R.string.show_file_action), view -> editor.openFile(zipFile.path));
                    snackbar.h(editor.getResources().getColor(R.color.snackbar_action_color));
                    snackbar.i();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                l0_2.o(editor, R.string.compress_failed_msg, editor, 0);
            }
        }
        fragment.cancelAndDismiss();
    }
}
