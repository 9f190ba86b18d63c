/*
 * Routes clicks from the compress panel to CompressFragment by an action code fixed at
 * construction: 0 and any unknown code cancel or dismiss, 1 starts compression, and 2 opens the
 * destination picker. For action 1 the destination folder path comes from the container view's
 * tag, which CompressFragment.showFolder writes. An empty tag sends the user to pick a folder
 * first. If a file named after the source plus ".zip" already exists in the destination, a toast
 * refuses the request; otherwise a BackgroundTask is stored on the fragment and executed with a
 * ZipRequest.
 */
package compress.ui;

import app.editor2.EditorFile;
import app.suggestion.BackgroundTask;

import android.view.View;
import android.widget.Toast;

import com.gartera.trebedit.R;

import java.lang.ref.WeakReference;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final CompressFragment fragment;

    public ActionClickListener(CompressFragment compressFragment, int action) {
        this.action = action;
        this.fragment = compressFragment;
    }

    @Override
    public final void onClick(View view) {
        CompressFragment compressFragment = this.fragment;
        switch (action) {
            case 0:
                compressFragment.cancelAndDismiss();
                return;
            case 1:
                // The tag holds the destination path that showFolder stored when a folder was
                // shown or picked.
                String tag = compressFragment.container.getTag().toString();
                if (tag.isEmpty()) {
                    compressFragment.openOrRequestPermission();
                    return;
                }
                WeakReference weakReference = new WeakReference(compressFragment);
                EditorFile sourceFile = new EditorFile(
                        compressFragment.folderPath,
                        ((CompressFragment) weakReference.get()).getContext()
                );
                EditorFile targetFolder = new EditorFile(
                        tag,
                        ((CompressFragment) weakReference.get()).getContext()
                );
                String fileName = sourceFile.loadFileName();
                // For example, a source folder whose name loads as "docs" gives the archive name
                // "docs.zip".
                String zipName = fileName + ".zip";
                // A non-null lookup means the archive name is already taken in the destination
                // folder, so nothing is started.
                if (
                        EditorFile.fromPath(
                                        compressFragment
                                                .getContext(),
                                        tag,
                                        zipName
                                )
                                != null
                ) {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(
                            compressFragment.getContext(),
                            compressFragment.getString(R.string.error_destination_zip_file_exists
                            ),
                            0
                    ).show();
                    return;
                }
                BackgroundTask backgroundTask = new BackgroundTask(compressFragment);
                // The task is kept on the fragment so that a confirmed cancel in cancelAndDismiss
                // can stop it.
                compressFragment.compressTask = backgroundTask;
                ZipRequest zipRequest = new ZipRequest();
                zipRequest.source = sourceFile;
                zipRequest.target = targetFolder;
                backgroundTask.execute(zipRequest);
                return;
            case 2:
                compressFragment.openOrRequestPermission();
                return;
            default:
                compressFragment.cancelAndDismiss();
                return;
        }
    }
}
