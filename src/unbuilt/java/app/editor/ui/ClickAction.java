/*
 * Single click listener for a media tab, whose behaviour is picked by the kind number. Kind 0
 * opens the editor's more menu for this file, 1 asks for write-storage permission, 2 passes the
 * host activity to H.i_2.B, 3 closes this tab, and any other value sends the image to an external
 * editor. Each branch reaches either the hosting EditorActivity or the fragment's own Android
 * APIs, then returns.
 */
package app.editor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import app.editor.tab.BaseTabFragment;
import app.editor.tab.TabMediator;
import app.editor2.EditorFileProperties;
import app.editor2.EditorOpenOptions;

import com.gartera.trebedit.EditorActivity;
import com.gartera.trebedit.R;

import java.io.File;

public final class ClickAction implements View.OnClickListener {
    // Selects which click behaviour this listener runs.
    public final int kind;
    public final MediaTabFragment fragment;

    public ClickAction(MediaTabFragment mediaTabFragment, int kind) {
        this.kind = kind;
        this.fragment = mediaTabFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MediaTabFragment mediaTabFragment = this.fragment;
                TabMediator mediator = mediaTabFragment.getMediator();
                EditorOpenOptions editorOpenOptions = new EditorOpenOptions(mediaTabFragment.getTabId(), mediaTabFragment.filePath, true);
                EditorFileProperties editorFileProperties = mediaTabFragment.mediaFile;
                // Example: a writable FTP file gets openMode 2 but sourceMode 1, because only
                // openMode also checks FTP; a read-only local file gets 2 for both.
                editorOpenOptions.openMode = (editorFileProperties.isReadOnly() || editorFileProperties.isFtp()) ? 2 : 1;
                editorOpenOptions.sourceMode = mediaTabFragment.mediaFile.isReadOnly() ? 2 : 1;
                ((EditorActivity) mediator).showMoreMenu(editorOpenOptions);
                return;
            case 1:
                // The permission result comes back to the fragment with request code 1.
                this.fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                return;
            case 2:
                Fragment hostFragment = this.fragment;
                hostFragment.getClass();
                try {
                    // The activity is null when the fragment is detached, and then nothing
                    // happens. Any exception, including a failed cast, is printed and swallowed.
                    i.g_2 activity = (i.g_2) hostFragment.getActivity();
                    if (activity != null) {
                        H.i_2.B(activity);
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                // Requires the mediator to be an EditorActivity; the tab closed is this fragment's
                // own, looked up by its tab id.
                BaseTabFragment baseTabFragment = this.fragment;
                ((EditorActivity) baseTabFragment.getMediator()).closeTabById(baseTabFragment.getTabId());
                return;
            default:
                MediaTabFragment mediaTabFragment2 = this.fragment;
                mediaTabFragment2.getClass();
                try {
                    File file = new File(mediaTabFragment2.filePath);
                    Uri fromFile = Uri.fromFile(new File(mediaTabFragment2.filePath));
                    // The editing app receives this content Uri. getUriForFile throws
                    // IllegalArgumentException when the path is outside the provider's configured
                    // roots, and that lands in the generic error toast below.
                    Uri contentUri = FileProvider.getUriForFile(mediaTabFragment2.getContext(), "com.gartera.trebedit.fileprovider", file);
                    Intent intent = new Intent("android.intent.action.EDIT");
                    // Flag 2 grants write access to the Uri, and the addFlags(1) below adds read
                    // access, so the editor can both load and overwrite the image.
                    intent.setFlags(2);
                    intent.setDataAndType(contentUri, "image/*");
                    intent.putExtra("app-id", mediaTabFragment2.getActivity().getPackageName());
                    intent.addFlags(1);
                    // The output extra carries a file Uri for the same path, while the intent data
                    // is the content Uri.
                    intent.putExtra("output", fromFile);
                    mediaTabFragment2.startActivityForResult(intent, 1);
                    return;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(mediaTabFragment2.getContext(), mediaTabFragment2.getString(R.string.no_app_available_to_edit_the_image), 0).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(mediaTabFragment2.getContext(), mediaTabFragment2.getString(R.string.error_editing_the_image_externally), 0).show();
                    return;
                }
        }
    }
}
